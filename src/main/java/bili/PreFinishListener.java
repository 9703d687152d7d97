package bili;

/**
 * Told when a push has been handled: dropped is true when nothing was shown or started for it
 * (filtered out, or only handled in the background), false when a notification was posted or a
 * screen started.
 */
public interface PreFinishListener {
    void onFinish(boolean dropped);
}
