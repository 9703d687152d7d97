// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

public class TVKLogoCommonDefine {
    public static class DynamicLogoInfo {
        public com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.DynamicLogoInfo.Groups groups;
        public static class Groups {
            public int length;
        }
    }
    public static class LogoInfoWithDefn {
        public java.lang.String defn;
        public int height;
        public java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoShowInfo> logoList;
        public int width;
    }
    public static class LogoShowInfo {
        public android.view.View imageView;
        public com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo logoInfo;
    }
    public static class LogoUIInfo {
    }
    public static class TVKLogo {
        public java.lang.Object actionUrl;
        public java.lang.String defn;
        public int height;
        public java.lang.Object liveDynamicLogo;
        public java.util.ArrayList<com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo> logo;
        public java.lang.String vid;
        public int width;
    }
}
