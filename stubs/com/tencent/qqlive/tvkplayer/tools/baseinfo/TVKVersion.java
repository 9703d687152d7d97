// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

public class TVKVersion {
    public static java.lang.String getPlatform() {
        return null;
    }
    public static java.lang.String getPlayerChannelId() {
        return null;
    }
    public static java.lang.String getPlayerVersion() {
        return null;
    }
    public static java.lang.String getSdtfrom() {
        return null;
    }
}
