// Stand-in for the video player SDK (TVK player), which cannot be had here: its log. A line goes to
// the log listener set through TVKSDKMgr.setOnLogListener, or to android.util.Log when none is set;
// verbose and debug lines only with debug enabled.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

public class TVKLogUtil {
    private static volatile TVKSDKMgr.OnLogListener sListener;
    private static volatile boolean sDebug = true;

    public static void setOnLogListener(TVKSDKMgr.OnLogListener listener) {
        sListener = listener;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (!sDebug) {
            return;
        }
        TVKSDKMgr.OnLogListener l = sListener;
        if (l != null) {
            l.v(tag, String.valueOf(msg));
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (!sDebug) {
            return;
        }
        TVKSDKMgr.OnLogListener l = sListener;
        if (l != null) {
            l.d(tag, String.valueOf(msg));
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = sListener;
        if (l != null) {
            l.i(tag, String.valueOf(msg));
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = sListener;
        if (l != null) {
            l.w(tag, String.valueOf(msg));
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = sListener;
        if (l != null) {
            l.e(tag, String.valueOf(msg));
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        e(tag, t, String.valueOf(t));
    }

    public static void e(String tag, Throwable t, String msg) {
        e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
