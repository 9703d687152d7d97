// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.config;

public class TVKLogoConfig {
    public static boolean isSupportLogoHardWareAccelerate(android.content.Context a0) {
        return false;
    }
}
