/*
 * Concrete subclass of BaseCompat that adds no fields or methods.
 */
package bili;

public class CompatBase extends BaseCompat {
}
