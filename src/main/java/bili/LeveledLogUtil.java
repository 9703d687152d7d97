/*
 * Sends every log call through one gate. Each public method checks isLoggable against the level
 * threshold and the enabled flag, then forwards to delegate, which writes to android.util.Log. No
 * code in this file changes the threshold, the flag or delegate, so with logLevel at VERBOSE every
 * level passes.
 */
package bili;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 统一的日志输出入口
 */
public final class LeveledLogUtil {
    private static int logLevel = Log.VERBOSE; // 最低输出级别，2 为 verbose
    private static boolean enabled = true;

    /**
     * Maps each LogSink3 method onto the matching android.util.Log call and passes the throwable
     * through, which may be null.
     */
    private static LogSink3 delegate = new LogSink3() {
        @Override
        public void v(@NonNull String tag, @NonNull String text) {
            Log.v(tag, text);
        }

        @Override
        public void d(@NonNull String tag, @NonNull String text) {
            Log.d(tag, text);
        }

        @Override
        public void i(@NonNull String tag, @NonNull String text) {
            Log.i(tag, text);
        }

        @Override
        public void w(@NonNull String tag, @NonNull String text, @Nullable Throwable t) {
            Log.w(tag, text, t);
        }

        @Override
        public void e(@NonNull String tag, @NonNull String text, @Nullable Throwable t) {
            Log.e(tag, text, t);
        }
    };

    /**
     * Levels follow the android.util.Log order from VERBOSE (2) up to ERROR (6). With logLevel at
     * INFO (4), debug (3) would be dropped and warn (5) would pass.
     */
    public static boolean isLoggable(int level) {
        return enabled && level >= logLevel;
    }

    public static void verbose(@NonNull String tag, @NonNull String text) {
        if (isLoggable(Log.VERBOSE)) {
            delegate.v(tag, text);
        }
    }

    public static void debug(@NonNull String tag, @NonNull String text) {
        if (isLoggable(Log.DEBUG)) {
            delegate.d(tag, text);
        }
    }

    public static void info(@NonNull String tag, @NonNull String text) {
        if (isLoggable(Log.INFO)) {
            delegate.i(tag, text);
        }
    }

    public static void warn(@NonNull String tag, @NonNull String text) {
        if (isLoggable(Log.WARN)) {
            // A null throwable makes Log.w print only the text.
            delegate.w(tag, text, null);
        }
    }

    public static void warnWithThrowable(@NonNull String tag, @NonNull String text, @Nullable Throwable t) {
        if (isLoggable(Log.WARN)) {
            delegate.w(tag, text, t);
        }
    }

    public static void error(@NonNull String tag, @NonNull String text) {
        if (isLoggable(Log.ERROR)) {
            delegate.e(tag, text, null);
        }
    }

    public static void errorWithThrowable(@NonNull String tag, @NonNull String text, @Nullable Throwable t) {
        if (isLoggable(Log.ERROR)) {
            delegate.e(tag, text, t);
        }
    }
}
