/*
 * Empty abstract base class that declares no members of its own.
 */
package bili;

public abstract class BaseHelper {
}
