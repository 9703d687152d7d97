// Stand-in for the log of the X5 game support jar (com.zenvelia.supportjar.utils), which is not
// available here: debug lines only while X5Support_Global.OPEN_LOG is set, errors always, to
// android.util.Log.
package com.zenvelia.supportjar.utils;

import android.util.Log;

public class X5Log {
    public static void d(String tag, String msg) {
        if (X5Support_Global.OPEN_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
