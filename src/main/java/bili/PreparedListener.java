package bili;

/**
 * onPrepared 回调
 */
public interface PreparedListener {
    /**
     * prepared 回调
     */
    void onPrepared();
}
