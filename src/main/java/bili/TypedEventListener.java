/*
 * Generic listener interface that receives events of type T through onEvent.
 */
package bili;

public interface TypedEventListener<T> extends MarkerInterface {
    void onEvent(T t);
}
