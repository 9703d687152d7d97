package bili;

/**
 * A callback interface used to deliver values.
 */
public interface RouterCallback<T> {
    /**
     * Invoked when the value is available.
     * @param value The value.
     */
    void accept(T value);
}
