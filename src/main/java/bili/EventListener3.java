package bili;

public interface EventListener3<T> extends MarkerInterface {
    /**
     * Called with each event of type T. This is the listener's only method.
     */
    void onEvent(T t);
}
