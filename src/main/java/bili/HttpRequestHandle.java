package bili;

/**
 * A request built by an HTTP client (HttpClient.createRequest), holding the client's own request
 * object until the same client executes it.
 */
public class HttpRequestHandle<T> {
    private final T value;

    public HttpRequestHandle(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
