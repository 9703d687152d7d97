// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_PlayerVideoInfo {
    public java.lang.Object getAdRequestParamMap() {
        return null;
    }
    public java.lang.String getCid() {
        return null;
    }
    public java.lang.String getNextCid() {
        return null;
    }
    public java.lang.String getNextVid() {
        return null;
    }
    public java.lang.String getPlayMode() {
        return null;
    }
    public int getPlayType() {
        return 0;
    }
    public java.lang.Object getTypeID() {
        return null;
    }
    public java.lang.String getVid() {
        return null;
    }
    public boolean isMiniWindow() {
        return false;
    }
}
