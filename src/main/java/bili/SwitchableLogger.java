/*
 * Writes messages to the Android log behind a static switch that starts off, so nothing is printed
 * until setEnabled(true) is called. Most public entry points use one fixed tag and pass through
 * logInternal, which can append the process id, splits long text into pieces and can then dump the
 * call stack. logException takes its own tag and attaches the exception. dumpCallStack, when
 * called directly, does not check the switch.
 */
package bili;

import android.util.Log;

public class SwitchableLogger {
    private static boolean enabled = false;


    public static void debug(String msg) {
        logLine('d', "Mati", msg, false);
    }

    public static void debugWithOptions(String msg, boolean isIncludePid, boolean isDumpCallStack) {
        logInternal('d', "Mati", msg, isIncludePid, isDumpCallStack);
    }

    public static void error(String msg) {
        logLine('e', "Mati", msg, false);
    }

    public static void errorWithException(String msg, Exception e) {
        logException("Mati", msg, e);
    }

    /**
     * This path skips logInternal, so it checks the switch itself; it always logs at error
     * priority and does no length splitting.
     */
    public static void logException(String tag, String msg, Exception e) {
        if (!enabled) {
            return;
        }
        printLogWithThrowable('e', tag, msg, e);
    }

    public static void errorWithPid(String msg, boolean withId) {
        logLine('e', "Mati", msg, withId);
    }

    public static void info(String msg) {
        logLine('i', "Mati", msg, false);
    }

    private static void logLine(char priority, String tag, String msg, boolean isIncludePid) {
        logInternal(priority, tag, msg, isIncludePid, false);
    }

    private static void logInternal(char priority, String tag, String msg, boolean isIncludePid, boolean isDumpCallStack) {
        if (!enabled) {
            return;
        }

        if (isIncludePid) {
            // The pid is appended before the length check, so it counts toward the split.
            msg += "\nat pid：" + android.os.Process.myPid();
        }

        // Messages under 4000 characters are printed whole. Longer ones are printed line by line,
        // and any line that is still longer is cut into 4000-character pieces. For example, 9000
        // characters with no newline print as 0–4000, 4000–8000 and 8000–9000, then start becomes
        // 9001 and the loop ends. The newline characters themselves are not printed.
        int maxLen = 4000;
        int len = msg.length();
        if (len < maxLen) {
            printLog(priority, tag, msg);
        } else {
            int start = 0, end = 0;
            while (start < len) {
                end = msg.indexOf('\n', start);
                if (end == -1) {
                    end = len;
                }
                while (true) {
                    int segEnd = Math.min(end, start + maxLen);
                    printLog(priority, tag, msg.substring(start, segEnd));
                    if (segEnd >= end) {
                        break;
                    }
                    start = segEnd;
                }
                start = end + 1;
            }
        }
        if (isDumpCallStack) {
            dumpCallStack();
        }
    }

    private static void printLog(char priority, String tag, String msg) {
        switch (priority) {
            case 'e':
                Log.e(tag, msg);
                break;
            case 'i':
                Log.i(tag, msg);
                break;
            case 'd':
            // Any priority other than 'e' or 'i' is logged at debug level.
            default:
                Log.d(tag, msg);
        }
    }

    private static void printLogWithThrowable(char priority, String tag, String msg, Exception tr) {
        switch (priority) {
            case 'e':
                Log.e(tag, msg, tr);
                break;
            case 'i':
                Log.i(tag, msg, tr);
                break;
            case 'd':
            default:
                Log.d(tag, msg, tr);
        }
    }

    public static void dumpCallStack() {
        printLog('d', "Mati", "\n\n=======================call stack start=======================\n\n");

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement item : stackTrace) {
            String stackline = item.toString();
            // Frames whose text starts with this package prefix are skipped; all other frames,
            // including this method's own frame and the getStackTrace frame, are printed.
            if (stackline.startsWith("com.gamehelper.method.call.lib")) {
                continue;
            }
            printLog('d', "Mati", stackline);
        }

        printLog('d', "Mati", "\n\n=======================call stack end=======================\n\n ");
    }

    public static void setEnabled(boolean set) {
        enabled = set;
    }
}
