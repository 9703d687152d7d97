/*
 * Static logging front end whose five severity methods map to numeric levels, from 60 for verbose
 * down to 10 for error. log filters and formats the message, then passes it to the LogDelegate if
 * one is set and to android.util.Log otherwise. The delegate is shared static state, so
 * setDelegate redirects output for every caller.
 */
package bili;

import android.util.Log;

import java.util.MissingFormatArgumentException;

public class MonetLogger {
    /**
     * While this is false, log drops verbose and debug calls.
     */
    private static boolean debugEnabled = false;
    private static LogDelegate delegate;

    public static void setDelegate(LogDelegate delegate) {
        MonetLogger.delegate = delegate;
    }

    public static void verbose(String tag, String info) {
        log(60, tag, info);
    }

    public static void debug(String tag, String info) {
        log(50, tag, info);
    }

    public static void info(String tag, String info) {
        log(40, tag, info);
    }

    public static void warn(String tag, String info) {
        log(20, tag, info);
    }

    public static void error(String tag, String info) {
        log(10, tag, info);
    }

    private static void log(int level, String tag, String msg, Object... args) {
        if ((level == 60 || level == 50) && !debugEnabled) {
            return;
        }

        // Warnings are lowered to level 10, so they reach the delegate's e method or Log.ERROR,
        // the same as errors.
        if (level == 20) {
            level = 10;
        }
        try {
            // String.format runs only when there is at least one argument, so the five public
            // methods pass messages containing % through unchanged.
            if (args != null) {
                if (args.length != 0) {
                    msg = String.format(msg, args);
                }
            }
            if (delegate != null) {
                dispatch(level, tag, msg);
            } else {
                android.util.Log.println(toAndroidLevel(level), tag, msg);
            }
        } catch (MissingFormatArgumentException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    private static void dispatch(int level, String tag, String msg) {
        switch (level){
            case 60:
                delegate.v(tag, msg);
                break;
            case 50:
                delegate.d(tag, msg);
                break;
            case 40:
                delegate.i(tag, msg);
                break;
            case 20:
                delegate.w(tag, msg);
                break;
            case 10:
                delegate.e(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Converts internal levels into android.util.Log priorities for Log.println.
     */
    private static int toAndroidLevel(int level) {
        int ret = 0;
        switch (level){
            case 60:
                ret = Log.VERBOSE;
                break;
            case 50:
                ret = Log.DEBUG;
                break;
            case 40:
                ret = Log.INFO;
                break;
            case 20:
                ret = Log.WARN;
                break;
            case 10:
                ret = Log.ERROR;
                break;
        }
        return ret;
    }
}
