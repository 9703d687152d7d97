// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKPlayerUtils {
    public static int getDefnHevcLevel(java.lang.String a0, int a1) {
        return 0;
    }
    public static boolean needHdr10Enhance(com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo a0) {
        return false;
    }
    public static boolean needSuperResolution(com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo a0) {
        return false;
    }
}
