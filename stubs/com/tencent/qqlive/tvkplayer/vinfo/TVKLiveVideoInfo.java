// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKLiveVideoInfo extends com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo {
    public int getDuration() {
        return 0;
    }
    public java.lang.String getErrInfo() {
        return null;
    }
    public int getHlsp2p() {
        return 0;
    }
    public int getIsPay() {
        return 0;
    }
    public int getLive360() {
        return 0;
    }
    public int getNeedPay() {
        return 0;
    }
    public java.lang.String getOriginalPlayUrl() {
        return null;
    }
    public long getPlayTime() {
        return 0;
    }
    public int getStream() {
        return 0;
    }
    public int getSubErrType() {
        return 0;
    }
    public java.lang.String getXml() {
        return null;
    }
    public int getaCode() {
        return 0;
    }
}
