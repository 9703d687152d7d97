/*
 * Wraps android.util.Log so that every call is dropped unless setDebug(true) has been called, and
 * the flag is one static field shared by all callers. Overloads without a tag log under LOG_TAG,
 * and the exception overloads log a single line with no stack trace.
 */
package com.tencent.mna.ztsdk.core.log;

import android.util.Log;

/**
 * ZT 日志输出
 */
public class ZTLog {

    public static final String LOG_TAG = "ZTLOG";
    public static final String LOG_TAG_CORE = "ZTLOGCORE";

    /**
     * Starts false, so every method below stays silent until setDebug(true).
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        ZTLog.debug = debug;
    }

    public static void i(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    public static void w(String message) {
        if (debug) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (debug) {
            Log.w(tag, message);
        }
    }

    public static void d(String message) {
        if (debug) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    /**
     * message.toString() is called only when debug is on, so a null message throws only in that
     * case.
     */
    public static void d(String tag, Object message) {
        if (debug) {
            Log.d(tag, message.toString());
        }
    }

    public static void e(String message) {
        if (debug) {
            Log.e(LOG_TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (debug) {
            Log.e(tag, message);
        }
    }

    /**
     * Only getMessage is logged, which drops the exception type; a null message prints as
     * "Exception: null".
     */
    public static void e(Exception e) {
        if (debug) {
            Log.e(LOG_TAG, "Exception: "+e.getMessage());
        }
    }

    public static void e(String tag, Exception e) {
        if (debug) {
            Log.e(tag, "Exception: "+e.getMessage());
        }
    }

    /**
     * toString adds the throwable's class name in front of its message.
     */
    public static void e(String tag, Throwable e) {
        if (debug) {
            Log.e(tag, e.toString());
        }
    }
}
