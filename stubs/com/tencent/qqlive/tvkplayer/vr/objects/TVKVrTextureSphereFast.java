// Stand-in for the video player SDK (TVK player), which cannot be had here: a sphere a VR video is
// drawn on. The renderer is a device: this one keeps its radius and config and draws nothing.
package com.tencent.qqlive.tvkplayer.vr.objects;

import com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser;
import com.tencent.qqlive.tvkplayer.vr.vrtools.TVKDirector;

public class TVKVrTextureSphereFast implements ITVKVrSphere {
    private final float mRadius;
    private final ITVKVrConfigChooser mConfigChooser;

    public TVKVrTextureSphereFast(float radius, ITVKVrConfigChooser configChooser) {
        mRadius = radius;
        mConfigChooser = configChooser;
    }

    @Override
    public void render(TVKDirector director, int surfaceExchangeType, int width, int height, int extraParam) {
    }

    @Override
    public void reset() {
    }
}
