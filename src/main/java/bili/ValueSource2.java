/*
 * Generic marker interface that adds only a type parameter V to ValueSourceBase.
 */
package bili;

public interface ValueSource2<V> extends ValueSourceBase {}
