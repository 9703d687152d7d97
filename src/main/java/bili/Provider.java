package bili;

/**
 * Provides instances of {@code T}.
 */
public interface Provider<T> {

    /**
     * Provides an instance of {@code T}.
     */
    T get();
}
