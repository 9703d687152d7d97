package bili;

import android.os.Looper;

/**
 * The looper that the live-room payment checks post their delayed retries to: the main looper, as
 * the retries end in toasts and view changes.
 */
public class LooperProvider {

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }
}
