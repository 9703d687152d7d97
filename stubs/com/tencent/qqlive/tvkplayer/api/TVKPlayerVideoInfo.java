// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKPlayerVideoInfo {
    public TVKPlayerVideoInfo() {
    }
    public TVKPlayerVideoInfo(int a0, java.lang.String a1, java.lang.String a2) {
    }
    public void addExtraRequestParamsMap(java.lang.String a0, java.lang.String a1) {
    }
    public java.util.Map<java.lang.String,java.lang.String> getAdReportInfoMap() {
        return null;
    }
    public java.util.Map<java.lang.String,java.lang.String> getAdRequestParamMap() {
        return null;
    }
    public int getBizId() {
        return 0;
    }
    public java.lang.Object getCid() {
        return null;
    }
    public java.util.Map<java.lang.String,java.lang.String> getConfigMap() {
        return null;
    }
    public java.lang.String getConfigMapValue(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.String getExtraRequestParamValue(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.util.Map<java.lang.String,java.lang.String> getExtraRequestParamsMap() {
        return null;
    }
    public int getPlayType() {
        return 0;
    }
    public java.util.Map<java.lang.String,java.lang.String> getProxyExtraMap() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKProperties getReportInfoProperties() {
        return null;
    }
    public java.lang.Object getSessionId() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKProperties getVRReportInfoProperties() {
        return null;
    }
    public java.lang.Object getVid() {
        return null;
    }
    public boolean isNeedCharge() {
        return false;
    }
    public void removeConfigMap(java.lang.String a0) {
    }
    public void setCid(java.lang.Object a0) {
    }
    public void setPlayType(int a0) {
    }
    public void setVid(java.lang.String a0) {
    }
}
