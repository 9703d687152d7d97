/*
 * Each get call returns a new ValueHolder wrapping DEFAULT_VALUE.
 */
package bili;

public class DefaultValueSupplier implements Provider {
  public DefaultValueSupplier(ObjectConstructorFactory factory) {}

  @Override
  public Object get() {
    return new ValueHolder<>(ValueHolder.DEFAULT_VALUE);
  }
}
