// Stand-in for the video player SDK (TVK player), which cannot be had here: its log, written to
// android.util.Log.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

public class TVKLogUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
