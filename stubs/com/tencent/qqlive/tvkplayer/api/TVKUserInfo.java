// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKUserInfo {
    public TVKUserInfo() {
    }
    public TVKUserInfo(java.lang.String a0, java.lang.String a1) {
    }
    public java.lang.String getAccessToken() {
        return null;
    }
    public java.util.Map<java.lang.String,java.lang.String> getCdnHttpHeader() {
        return null;
    }
    public java.lang.String getLoginCookie() {
        return null;
    }
    public java.lang.Object getLoginType() {
        return null;
    }
    public java.lang.Object getOauthConsumeKey() {
        return null;
    }
    public java.lang.String getOpenId() {
        return null;
    }
    public java.lang.Object getPf() {
        return null;
    }
    public java.lang.Object getUin() {
        return null;
    }
    public java.lang.String getVUserId() {
        return null;
    }
    public java.lang.Object getWxOpenID() {
        return null;
    }
    public boolean isVip() {
        return false;
    }
    public static class LoginType {
        public static java.lang.Object LOGIN_QQ;
        public static java.lang.Object LOGIN_WX;
        public static java.lang.Object OTHERS;
    }
}
