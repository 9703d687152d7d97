package bili;

import android.util.Log;

/**
 * Log lines of the download and parcel helpers, written to android.util.Log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
