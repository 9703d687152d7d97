// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.render;

public class TVKVrRender {
    public TVKVrRender(com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser a0) {
    }
    public void doRotate(float a0, float a1, float a2) {
    }
    public int getRenderTextureId() {
        return 0;
    }
    public void onDrawFrame() {
    }
    public void onSurfaceChanged(int a0, int a1) {
    }
    public void onSurfaceCreated() {
    }
    public void reset() {
    }
    public void setRenderMode(int a0) {
    }
}
