// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKConfigUrl {
    public static java.lang.Object rich_media_cgi_host;
    public static java.lang.Object sdk_config_cgi_host_qqlive;
    public static void parseHostConfig(java.lang.String a0) {
    }
}
