// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public class TVKLogoSurfaceView {
    public TVKLogoSurfaceView(android.content.Context a0) {
    }
    public java.lang.Object getHeight() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoSurfaceView.Holder getHolder() {
        return null;
    }
    public android.view.ViewGroup getParent() {
        return null;
    }
    public java.lang.Object getWidth() {
        return null;
    }
    public boolean isSurfaceReady() {
        return false;
    }
    public void setVideoWidthHeight(int a0, int a1, int a2) {
    }
    public static class Holder {
        public android.graphics.Canvas lockCanvas() {
            return null;
        }
        public android.graphics.Canvas lockHardwareCanvas() {
            return null;
        }
        public void unlockCanvasAndPost(android.graphics.Canvas a0) {
        }
    }
}
