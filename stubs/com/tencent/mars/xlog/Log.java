// Stand-in for the mars xlog Log facade (com.tencent.mars.xlog), which is not available here.
// Messages go to the installed LogImp (see Xlog) or, until one is installed, to android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** Where the messages go; Xlog is the file-writing one. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;
    private static volatile int level = LEVEL_VERBOSE;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    /** Sets the lowest level that is written; with jni true the installed Xlog follows it too. */
    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
        if (jni) {
            Xlog.setLogLevel(newLevel);
        }
    }

    public static int getLogLevel() {
        return level;
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(LEVEL_ERROR, tag, msg + "\n" + getStackTraceString(tr));
    }

    public static void v(String tag, String format, Object... args) {
        write(LEVEL_VERBOSE, tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        write(LEVEL_DEBUG, tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        write(LEVEL_WARNING, tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format(format, args));
    }

    /** Logs the throwable's stack trace at error level, after the formatted message. */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String msg = format(format, args);
        write(LEVEL_ERROR, tag, (msg.isEmpty() ? "" : msg + "  ") + getStackTraceString(tr));
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static void write(int msgLevel, String tag, String msg) {
        if (msgLevel < level) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(msgLevel, tag, msg);
        } else {
            android.util.Log.println(Xlog.toAndroidPriority(msgLevel), tag == null ? "" : tag, msg);
        }
    }
}
