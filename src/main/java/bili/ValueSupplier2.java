/*
 * Interface with one holder accessor; the nested holder interface adds no members.
 */
package bili;

public interface ValueSupplier2 extends ValueSource2, Callback2 {
  ValueHolder<Object, Object> getHolder();

  public static interface ValueHolder<T, V> extends ReflectionFallback, Callback2 {
  }
}
