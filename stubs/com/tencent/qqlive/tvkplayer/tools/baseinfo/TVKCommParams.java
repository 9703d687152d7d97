// Stand-in for the video player SDK (TVK player), which cannot be had here: the values the app gives
// the SDK at set-up (TVKSDKMgr.initSdk), and the guid the SDK's config sets, for the SDK's code to read.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;

import java.util.Map;

public class TVKCommParams {
    public static Map<String, String> mFreeNetFlowRequestMap;
    private static Context sContext;
    private static String sQQ;
    private static String sStaGuid;

    public static void init(Context context, String qq) {
        sContext = context;
        sQQ = qq;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getQQ() {
        return sQQ;
    }

    /** No player configuration is fetched here: the id of the default one. */
    public static int getConfid() {
        return 0;
    }

    public static String getStaGuid() {
        return sStaGuid;
    }

    /** With {@code save}, the guid is also written to storage. */
    public static void setStaGuid(String guid, boolean save) {
        sStaGuid = guid;
        if (save) {
            TVKVcSystemInfo.writeGuidToStorage(sContext, guid);
        }
    }
}
