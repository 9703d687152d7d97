// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.common;

public class TVKLogoInfo {
    public java.lang.Object getId() {
        return null;
    }
    public java.lang.String getLogoHttpsUrl() {
        return null;
    }
    public java.lang.String getLogoUrl() {
        return null;
    }
    public java.lang.String getMd5() {
        return null;
    }
}
