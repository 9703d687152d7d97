// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

public class TVKLogoUtils {
    public static java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoUIInfo> calculateStaticLogo(int a0, int a1, int a2, int a3, int a4, java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoShowInfo> a5) {
        return null;
    }
    public static java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoUIInfo> calculateStaticLogo(java.lang.Object a0, java.lang.Object a1, int a2, int a3, int a4, java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoShowInfo> a5) {
        return null;
    }
    public static boolean drawCanvas(android.graphics.Canvas a0, java.lang.Object a1, java.lang.Object a2, java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoUIInfo> a3) {
        return false;
    }
    public static boolean drawImageView(java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoUIInfo> a0, android.view.ViewGroup a1) {
        return false;
    }
    public static java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoShowInfo> getCurrentLogoInfo(java.util.HashMap<java.lang.String,com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.LogoInfoWithDefn> a0, int a1, int a2) {
        return null;
    }
}
