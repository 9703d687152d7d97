package bili;

import com.tencent.common.log.TLog;

/**
 * Unexpected states worth a look, written to the app log: report at error level, log at info
 * level. report without a tag uses "ErrorReporter".
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(String tag, String msg) {
        TLog.e(tag, msg);
    }

    public static void report(String msg) {
        TLog.e(TAG, msg);
    }

    public static void log(String tag, String msg) {
        TLog.i(tag, msg);
    }
}
