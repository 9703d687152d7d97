// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public class TVKDynamicLogoInfoDownload {
    public TVKDynamicLogoInfoDownload(java.lang.String a0) {
    }
    public static void request(java.lang.Object a0) {
    }
    public interface IDownloadListener {
        void onError(java.lang.Exception a0);
        void onResponse(com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.DynamicLogoInfo a0);
    }
}
