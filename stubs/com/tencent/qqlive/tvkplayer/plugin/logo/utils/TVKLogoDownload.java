// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

public class TVKLogoDownload {
    public TVKLogoDownload(android.content.Context a0, java.lang.Object a1) {
    }
    public interface CallBack {
        void onFailure(int a0);
        void onSuccess(android.graphics.Bitmap a0);
    }
}
