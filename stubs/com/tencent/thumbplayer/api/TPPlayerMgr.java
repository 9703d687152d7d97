// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: the SDK's facts. Its player (the
// stand-in device of TPPlayerFactory) is there to use; its libraries are the stand-in's own.
package com.tencent.thumbplayer.api;

public class TPPlayerMgr {
    /** Version the stand-in gives for each of its libraries. */
    static final String STAND_IN_LIB_VERSION = "0.0.0";

    public static String getLibVersion(String libName) {
        return STAND_IN_LIB_VERSION;
    }

    public static boolean isThumbPlayerEnable() {
        return true;
    }
}
