// Stand-in for the vendor push SDK's HeytapPushManager (com.heytap.msp.push), which no registry
// serves. There is no vendor push service on this device: push is not supported, and a
// registration fails with ERROR_NOT_SUPPORTED.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static final int ERROR_NOT_SUPPORTED = -2;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORTED, "push is not supported on this device");
        }
    }
}
