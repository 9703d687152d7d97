// Stand-in for the payment SDK's log (com.tencent.midas.comm), which is not available here:
// writes to android.util.Log.
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
