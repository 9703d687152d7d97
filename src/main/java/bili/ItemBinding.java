/*
 * Declares an interface that adds no methods to BindingBase.
 */
package bili;

public interface ItemBinding extends BindingBase {
}
