// Stand-in for the player statistics SDK (ODK), which cannot be had here: its log, written to
// android.util.Log.
package com.tencent.odk.player.client.prefs;

import android.util.Log;

public class Logger {
    private static final String TAG = "OdkPlayer";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
