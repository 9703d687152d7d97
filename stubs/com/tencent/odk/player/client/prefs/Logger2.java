// Stand-in for the player statistics SDK (ODK), which cannot be had here: its log, written to
// android.util.Log and handed to the registered LogCallback.
package com.tencent.odk.player.client.prefs;

import android.util.Log;
import com.tencent.odk.player.LogCallback;

public class Logger2 {
    private static final String TAG = "OdkPlayer";
    private static volatile LogCallback sCallback;

    public static void setLogCallback(LogCallback callback) {
        sCallback = callback;
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
        LogCallback callback = sCallback;
        if (callback != null) {
            callback.onLog(Log.DEBUG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
        LogCallback callback = sCallback;
        if (callback != null) {
            callback.onLog(Log.ERROR, msg);
        }
    }
}
