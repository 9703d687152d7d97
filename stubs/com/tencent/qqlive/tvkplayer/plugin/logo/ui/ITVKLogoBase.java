// Stand-in for the video player SDK (TVK player), which cannot be had here: a logo drawn over the
// video (static or dynamic), as the logo manager drives it.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;

public interface ITVKLogoBase {
    void updateAudioTrack(String audioTrack);
    boolean draw();
    void init();
    void onVideoSizeChange(int width, int height);
    void release();
    void reset();
    void resetStartTime();
    void setDisplayMode(int mode);
    void updateLogoInfo(TVKLogoCommonDefine.TVKLogo logo);
    void updatePlayerPosition(long position);
    void updateView(ViewGroup viewGroup);
}
