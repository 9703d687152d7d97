// Stand-in for the video player SDK (TVK player), which cannot be had here: the logo descriptions
// (a video's static logos, and the groups of a dynamic logo), kept as given.
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

public class TVKLogoCommonDefine {
    public static class DynamicLogoInfo {
        public Group[] groups;
        /** One group of scenes that a dynamic logo plays. */
        public static class Group {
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
        public java.lang.String actionUrl;
        public java.lang.String defn;
        public int height;
        public DynamicLogoInfo liveDynamicLogo;
        public java.util.ArrayList<com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo> logo;
        public java.lang.String vid;
        public int width;
    }
}
