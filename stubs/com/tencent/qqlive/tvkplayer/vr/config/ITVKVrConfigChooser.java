// Stand-in for the video player SDK (TVK player), which cannot be had here: hands a VR renderer the
// configuration it draws with.
package com.tencent.qqlive.tvkplayer.vr.config;

public interface ITVKVrConfigChooser {
    TVKVrConfig getVRConfig();
}
