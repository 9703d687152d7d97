// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKSDKMgr {
    public static com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory getProxyFactory() {
        return null;
    }
    public static void initSdk(android.app.Application a0, java.lang.String a1, java.lang.String a2) {
    }
    public static void setDebugEnable(boolean a0) {
    }
    public static void setOnLogListener(java.lang.Object a0) {
    }
    public interface OnLogListener {
        int d(java.lang.String a0, java.lang.String a1);
        int e(java.lang.String a0, java.lang.String a1);
        int i(java.lang.String a0, java.lang.String a1);
        int v(java.lang.String a0, java.lang.String a1);
        int w(java.lang.String a0, java.lang.String a1);
    }
}
