/*
 * Routes log calls through one replaceable Delegate held in a static volatile field, which
 * defaults to DefaultLogDelegate. Every public method reads the delegate once and passes the
 * message to its v, w, i, e or d method. The trace variants append the Throwable's stack trace
 * text from android.util.Log on a new line. The format variants build the message with
 * String.format first. setDelegate may be called at any time, and passing null makes later calls
 * fall back to the default instead of failing.
 */
package bili;

import android.util.Log;

public class DelegatingLogger {
    private static final Delegate DEFAULT_DELEGATE = new DefaultLogDelegate();

    /**
     * Volatile, so a delegate set on one thread is seen by log calls on other threads without
     * taking the lock.
     */
    private static volatile Delegate delegate = DEFAULT_DELEGATE;

    public static void setDelegate(Delegate delegate) {
        synchronized (DelegatingLogger.class) {
            DelegatingLogger.delegate = delegate;
        }
    }

    public static void verbose(String tag, String msg) {
        Delegate current = getDelegate();
        current.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Delegate current = getDelegate();
        current.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Delegate current = getDelegate();
        current.i(tag, msg);
    }

    public static void infoWithTrace(String tag, String msg, Throwable throwable) {
        Delegate current = getDelegate();
        // The stack trace follows the message on its own line, so the delegate receives one
        // combined string.
        msg = msg + "\n" + stackTraceOf(throwable);
        current.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Delegate current = getDelegate();
        current.e(tag, msg);
    }

    public static void errorWithTrace(String tag, String msg, Throwable throwable) {
        Delegate current = getDelegate();
        msg = msg + "\n" + stackTraceOf(throwable);
        current.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Delegate current = getDelegate();
        current.d(tag, msg);
    }

    public static void debugFormat(String tag, String msgFormat, Object... args) {
        Delegate current = getDelegate();
        msgFormat = format(msgFormat, args);
        current.d(tag, msgFormat);
    }

    public static void infoFormat(String tag, String msgFormat, Object... args) {
        Delegate current = getDelegate();
        msgFormat = format(msgFormat, args);
        current.i(tag, msgFormat);
    }

    public static void warnFormat(String tag, String msgFormat, Object... args) {
        Delegate current = getDelegate();
        msgFormat = format(msgFormat, args);
        current.w(tag, msgFormat);
    }

    public static void errorFormat(String tag, String msgFormat, Object... args) {
        Delegate current = getDelegate();
        msgFormat = format(msgFormat, args);
        current.e(tag, msgFormat);
    }

    private static String format(String msgFormat, Object... args) {
        // A null format with arguments is treated as a caller error, while a null format without
        // arguments logs an empty string; for example format(null) yields "" and format(null, 1)
        // throws IllegalArgumentException.
        if ((null == msgFormat) && (null != args) && (args.length > 0)) {
            throw new IllegalArgumentException("msg format is not set but arguments are presented");
        }
        return null != msgFormat ? String.format(msgFormat, args) : "";
    }

    private static Delegate getDelegate() {
        // The field is copied into a local once, so a concurrent setDelegate between the null
        // check and the return cannot yield null.
        Delegate current = delegate;
        return null != current ? current : DEFAULT_DELEGATE;
    }

    private static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public interface Delegate {
        void v(String tag, String msg);

        void w(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg);

        void d(String tag, String msg);
    }
}
