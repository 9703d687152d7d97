// Stand-in for the video player SDK (TVK player), which cannot be had here: what the app says about
// a video to play (play type, video id, collection id) and the parameter maps that go with it.
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVKPlayerVideoInfo {
    private int mPlayType;
    private String mVid;
    private String mCid;
    private String mSessionId = "";
    private int mBizId;
    private boolean mNeedCharge;
    private final Map<String, String> mConfigMap = new HashMap<>();
    private final Map<String, String> mExtraRequestParamsMap = new HashMap<>();
    private final Map<String, String> mAdReportInfoMap = new HashMap<>();
    private final Map<String, String> mAdRequestParamMap = new HashMap<>();
    private final Map<String, String> mProxyExtraMap = new HashMap<>();
    private final TVKProperties mReportInfoProperties = new TVKProperties();
    private final TVKProperties mVRReportInfoProperties = new TVKProperties();

    public TVKPlayerVideoInfo() {
    }

    public TVKPlayerVideoInfo(int playType, String vid, String cid) {
        mPlayType = playType;
        mVid = vid;
        mCid = cid;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getBizId() {
        return mBizId;
    }

    public boolean isNeedCharge() {
        return mNeedCharge;
    }

    public Map<String, String> getConfigMap() {
        return mConfigMap;
    }

    public String getConfigMapValue(String key, String defaultValue) {
        String value = mConfigMap.get(key);
        return value != null ? value : defaultValue;
    }

    public void removeConfigMap(String key) {
        mConfigMap.remove(key);
    }

    public void addExtraRequestParamsMap(String key, String value) {
        mExtraRequestParamsMap.put(key, value);
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return mExtraRequestParamsMap;
    }

    public String getExtraRequestParamValue(String key, String defaultValue) {
        String value = mExtraRequestParamsMap.get(key);
        return value != null ? value : defaultValue;
    }

    public Map<String, String> getAdReportInfoMap() {
        return mAdReportInfoMap;
    }

    public Map<String, String> getAdRequestParamMap() {
        return mAdRequestParamMap;
    }

    public Map<String, String> getProxyExtraMap() {
        return mProxyExtraMap;
    }

    public TVKProperties getReportInfoProperties() {
        return mReportInfoProperties;
    }

    public TVKProperties getVRReportInfoProperties() {
        return mVRReportInfoProperties;
    }
}
