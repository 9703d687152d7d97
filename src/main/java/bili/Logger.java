package bili;

import android.util.Log;

/**
 * A logger object (e.g. the key-value store's): messages with the error that caused them. The
 * static methods write straight to the Android log under the given tag.
 */
public interface Logger {
    String TAG = "Logger";

    Logger log(Throwable throwable, String message);

    default Logger error(Throwable throwable, String message) {
        return log(throwable, message);
    }

    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String msg) {
        Log.e(TAG, msg);
    }
}
