// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.config;

public class GuidProvider {
    public static int getConfId() {
        return 0;
    }
    public static android.content.Context getContext() {
        return null;
    }
    public static java.lang.CharSequence getExtraInfo() {
        return null;
    }
    public static java.lang.Object getGuid() {
        return null;
    }
    public static int getLoginType() {
        return 0;
    }
    public static java.lang.Object getPlayerConfId() {
        return null;
    }
    public static java.lang.Object getQq() {
        return null;
    }
    public static java.lang.String getVuserid() {
        return null;
    }
}
