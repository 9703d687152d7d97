/*
 * Empty abstract base class that declares no fields, methods or constructors.
 */
package bili;

public abstract class BaseAdapter2 {
}
