// Stand-in for the push SDK's XGPushConfig (com.tencent.android.tpush), which is not available
// here: keeps the vendor channel settings it is given.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static volatile String oppoPushAppId;
    private static volatile String oppoPushAppKey;

    public static void setOppoPushAppId(Context context, String appId) {
        oppoPushAppId = appId;
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        oppoPushAppKey = appKey;
    }
}
