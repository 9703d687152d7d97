// Stand-in for the video player SDK (TVK player), which cannot be had here: the signed-in user the
// player plays for, as the app gives it.
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVKUserInfo {
    private String mUin = "";
    private String mLoginCookie = "";
    private LoginType mLoginType = LoginType.OTHERS;
    private String mWxOpenID = "";
    private String mOpenId = "";
    private String mAccessToken = "";
    private String mOauthConsumeKey = "";
    private String mPf = "";
    private String mVUserId = "";
    private boolean mVip;
    private final Map<String, String> mCdnHttpHeader = new HashMap<>();

    public TVKUserInfo() {
    }

    public TVKUserInfo(String uin, String loginCookie) {
        mUin = uin;
        mLoginCookie = loginCookie;
    }

    public String getUin() {
        return mUin;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public LoginType getLoginType() {
        return mLoginType;
    }

    public String getWxOpenID() {
        return mWxOpenID;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOauthConsumeKey() {
        return mOauthConsumeKey;
    }

    public String getPf() {
        return mPf;
    }

    public String getVUserId() {
        return mVUserId;
    }

    public boolean isVip() {
        return mVip;
    }

    public Map<String, String> getCdnHttpHeader() {
        return mCdnHttpHeader;
    }

    public enum LoginType {
        LOGIN_QQ, LOGIN_WX, OTHERS
    }
}
