// Stand-in for the vendor push SDK's debug logger (com.meizu.cloud.pushinternal), which no
// registry serves; the app calls it under its shortened names: a logs at info, b at debug, c at
// error, to android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
