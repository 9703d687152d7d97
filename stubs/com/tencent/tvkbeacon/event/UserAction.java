// Stand-in for the player's beacon reporting SDK, which cannot be had here: it takes the events the
// player reports and writes them to the log (when logging is on); nothing is sent anywhere. Events
// before initUserAction and setAppKey are dropped, as the SDK would not yet report them.
package com.tencent.tvkbeacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {
    private static final String TAG = "UserAction";
    private static Context sContext;
    private static String sAppKey;
    private static boolean sLogAble;

    public static void initUserAction(Context context) {
        sContext = context;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setLogAble(boolean logAble, boolean detail) {
        sLogAble = logAble;
    }

    /** The stand-in reads no MAC address either way. */
    public static void setCollectMAC(boolean collect) {
        // Nothing to collect.
    }

    /** True when the event was taken. */
    public static boolean onUserAction(String eventName, boolean success, long elapse, long size,
            Map<String, String> params, boolean realTime, boolean immediate) {
        if (sContext == null || sAppKey == null || eventName == null) {
            return false;
        }
        if (sLogAble) {
            Log.i(TAG, sAppKey + " " + eventName + " success=" + success + " " + params);
        }
        return true;
    }
}
