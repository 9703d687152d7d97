// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public class TVKTextureView {
    private android.graphics.SurfaceTexture mSurfaceTexture;
    public android.graphics.SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }
    public void setSurfaceTexture(android.graphics.SurfaceTexture a0) {
        mSurfaceTexture = a0;
    }
}
