// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {
    public java.lang.Object getAccessToken() {
        return null;
    }
    public java.lang.String getLoginCookie() {
        return null;
    }
    public java.lang.String getOauthConsumeKey() {
        return null;
    }
    public java.lang.String getOpenId() {
        return null;
    }
    public java.lang.String getPf() {
        return null;
    }
    public java.lang.Object getUin() {
        return null;
    }
    public boolean isVip() {
        return false;
    }
}
