package bili;

/**
 * Hands the result of work that ends later (an upload, a saved picture, a share) to its caller.
 */
public interface ResultCallback<T> {
    void accept(T value);
}
