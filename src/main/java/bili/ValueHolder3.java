package bili;

/**
 * A request built by an HTTP client (HttpClient.createRequest), holding the client's own request
 * object until the same client executes it.
 */
public class ValueHolder3<T> {
    private final T value;

    public ValueHolder3(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
