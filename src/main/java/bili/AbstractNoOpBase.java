/*
 * Declares an abstract base class that has no members of its own.
 */
package bili;

public abstract class AbstractNoOpBase {
}
