package bili;

/**
 * onFailure gets the result together with the exception that caused it.
 */
public interface ResultCallback3 {
    void onSuccess(ValueHolder2 result);

    void onFailure(ValueHolder2 result, Throwable exception);
}
