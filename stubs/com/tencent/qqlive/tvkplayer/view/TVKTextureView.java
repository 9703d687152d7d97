// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public class TVKTextureView {
    public android.graphics.SurfaceTexture getSurfaceTexture() {
        return null;
    }
    public void setSurfaceTexture(android.graphics.SurfaceTexture a0) {
    }
}
