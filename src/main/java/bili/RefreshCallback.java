package bili;

/**
 * Told when a pull-to-refresh of a list starts and when its reload has finished.
 */
public interface RefreshCallback {
    void onRefreshStart();

    void onRefreshStop();
}
