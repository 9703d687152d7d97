// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

public class TVKCommParams {
    public static java.util.Map<java.lang.String,java.lang.String> mFreeNetFlowRequestMap;
    public static android.content.Context getApplicationContext() {
        return null;
    }
    public static int getConfid() {
        return 0;
    }
    public static java.lang.String getQQ() {
        return null;
    }
    public static java.lang.String getStaGuid() {
        return null;
    }
    public static void setStaGuid(java.lang.String a0, boolean a1) {
    }
}
