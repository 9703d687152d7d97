package bili;

/**
 * Receives each observed value through onNext, plus separate error and completion notices.
 */
public interface ValueObserver<V> {
    /**
     * Notifies about a new value.
     *
     * @param value the new observed value
     */
    void onNext(V value);
    /**
     * Notifies an occurred error.
     *
     * @param t the occurred unexpected error
     */
    void onError(Throwable t);
    /**
     * Notifies completing of the observable.
     */
    void onCompleted();
}
