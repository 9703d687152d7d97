package bili;

/**
 * A callback interface used to deliver values.
 */
public interface ValueCallback2<T> {
    /**
     * Invoked when the value is available.
     * @param value The value.
     */
    void accept(T value);
}
