// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: the signed-in user
// as the player's ad requests carry it. Nothing in the tree fills it: all its fields are empty, which
// the ad code reads as "not signed in".
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {
    private String mUin = "";
    private String mAccessToken = "";
    private String mLoginCookie = "";
    private String mOauthConsumeKey = "";
    private String mOpenId = "";
    private String mPf = "";
    private boolean mVip;

    public String getUin() {
        return mUin;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public String getOauthConsumeKey() {
        return mOauthConsumeKey;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getPf() {
        return mPf;
    }

    public boolean isVip() {
        return mVip;
    }
}
