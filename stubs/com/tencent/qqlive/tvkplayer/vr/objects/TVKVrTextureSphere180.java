// Stand-in for the video player SDK (TVK player), which cannot be had here: the half sphere a 3D VR
// video is drawn on. The renderer is a device: like the full sphere, it draws nothing.
package com.tencent.qqlive.tvkplayer.vr.objects;

import com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser;

public class TVKVrTextureSphere180 extends TVKVrTextureSphereFast {

    public TVKVrTextureSphere180(float radius, ITVKVrConfigChooser configChooser) {
        super(radius, configChooser);
    }
}
