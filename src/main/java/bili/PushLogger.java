/*
 * Level-gated logging for push code: each public method prefixes the tag with "PushTracker->" and
 * the message with the calling thread's name, then logs only when the stored level is at or above
 * that method's level. setLevel updates the shared static level, which is 0 until it is called.
 */
package bili;

/**
 * 推送日志的级别设置和打印代理
 */
public class PushLogger {
    private static int level;

    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    private static String tagFor(String tag) {
        return "PushTracker->" + tag;
    }

    /**
     * Example: on thread "main", msg "id=%d" with arg 5 gives "main|id=5"; a format that does not
     * fit its arguments throws from String.format.
     */
    private static String formatMessage(String msg, Object... args) {
        return currentThreadName() + "|" + String.format(msg, args);
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (level >= LogLevels.LogLevel.VERBOSE.getLevel()) {
            com.meizu.cloud.pushinternal.a_2.a(tagFor(tag), formatMessage(msg, args));
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (level >= LogLevels.LogLevel.ERROR.getLevel()) {
            com.meizu.cloud.pushinternal.a_2.c(tagFor(tag), formatMessage(msg, args));
        }
    }

    public static void setLevel(LogLevels.LogLevel logLevel) {
        level = logLevel.getLevel();
    }

    public static void debug(String tag, String msg, Object... args) {
        if (level >= LogLevels.LogLevel.DEBUG.getLevel()) {
            com.meizu.cloud.pushinternal.a_2.b(tagFor(tag), formatMessage(msg, args));
        }
    }
}
