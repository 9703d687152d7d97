// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public interface ITVKLogoBase {
    void updateAudioTrack(java.lang.String a0);
    boolean draw();
    void init();
    void onVideoSizeChange(int a0, int a1);
    void release();
    void reset();
    void resetStartTime();
    void setDisplayMode(int a0);
    void updateLogoInfo(com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine.TVKLogo a0);
    void updatePlayerPosition(long a0);
    void updateView(android.view.ViewGroup a0);
}
