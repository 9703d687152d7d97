// Stand-in for the QQ open SDK's log (com.tencent.open.log), which is not available here: writes to
// android.util.Log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
