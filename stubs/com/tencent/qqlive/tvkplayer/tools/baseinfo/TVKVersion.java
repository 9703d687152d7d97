// Stand-in for the video player SDK (TVK player), which cannot be had here: the version facts the SDK
// reports about itself. The stand-in is no released player: it names itself so.
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

public class TVKVersion {
    private static final String PLAYER_VERSION = "0.0.0.0";
    /** Platform id of an Android phone player. */
    private static final String PLATFORM = "0";

    public static String getPlayerVersion() {
        return PLAYER_VERSION;
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getPlayerChannelId() {
        return PLATFORM;
    }

    public static String getSdtfrom() {
        return "v" + PLATFORM;
    }
}
