/*
 * Static wrappers that pass a tag and message to Android's Log at error, info or warning level.
 */
package bili;

import android.util.Log;

public class LogHelper {
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
