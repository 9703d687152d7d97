/*
 * Generic interface with one method that returns a held value of type T.
 */
package bili;

/**
 * 持有Value的数据载体
 */
public interface ValueHolder4<T> {

    T getValue();
}
