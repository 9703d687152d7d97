// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPPlayerMgr {
    public static java.lang.String getLibVersion(java.lang.String a0) {
        return null;
    }
    public static boolean isThumbPlayerEnable() {
        return false;
    }
}
