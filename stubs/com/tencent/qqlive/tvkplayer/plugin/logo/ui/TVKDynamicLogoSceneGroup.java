// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public class TVKDynamicLogoSceneGroup {
    public void flush(long a0, long a1, java.lang.String a2, java.lang.String a3) {
    }
    public void prepare() {
    }
    public void resetStartTime() {
    }
    public void start(long a0) {
    }
    public void updatePlayerSurfaceScaleMode(int a0) {
    }
    public void updateVideoWH(int a0, int a1) {
    }
    public void updateView(android.view.ViewGroup a0) {
    }
    public void updateViewWH(int a0, int a1) {
    }
}
