// Stand-in for the video ad SDK's AdRequest (com.tencent.ads.view), which is not available here:
// what an ad is asked for (the video, its channel and the kind of ad) and how it will be played.
package com.tencent.ads.view;

public class AdRequest {
    private final String vid;
    private final String cid;
    private final int adType;
    private String requestId = "";
    private boolean cache;
    private String fmt;
    private int live;
    private String loginCookie;
    private String playMode;
    private int pu;
    private long videoDura;
    private CharSequence uin;
    private Object typeId;
    private Object sdtfrom;
    private Object platform;
    private Object otherInfoMap;
    private Object guid;
    private Object mid;

    public AdRequest(String vid, String cid, int adType) {
        this.vid = vid;
        this.cid = cid;
        this.adType = adType;
    }

    public String getVid() {
        return vid;
    }

    /** The id the ad view gave the request when it was loaded; "NONE" before. */
    public String getRequestId() {
        return requestId.isEmpty() ? "NONE" : requestId;
    }

    void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    public void setVideoDura(long videoDura) {
        this.videoDura = videoDura;
    }

    public void setUin(CharSequence uin) {
        this.uin = uin;
    }

    // The next values are kept as the player hands them over.

    public void setTypeId(Object typeId) {
        this.typeId = typeId;
    }

    public void setSdtfrom(Object sdtfrom) {
        this.sdtfrom = sdtfrom;
    }

    public void setPlatform(Object platform) {
        this.platform = platform;
    }

    public void setOtherInfoMap(Object otherInfoMap) {
        this.otherInfoMap = otherInfoMap;
    }

    public void setGuid(Object guid) {
        this.guid = guid;
    }

    public void setMid(Object mid) {
        this.mid = mid;
    }
}
