// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.objects;

public class TVKVrTextureSphereFast {
    public TVKVrTextureSphereFast(float a0, com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser a1) {
    }
}
