// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.player;

public interface IPlayerBase {
    int getCurrentPosition();
    int getErrorCode();
    int getVideoHeight();
    int getVideoWidth();
    boolean isLoading();
    boolean isPaused();
    boolean isReady();
    boolean isRunning();
    void open(java.lang.Object a0, java.lang.Object a1, int a2, int a3, long a4, long a5, boolean a6);
    void open(java.lang.String a0, java.lang.Object a1, int a2, int a3, long a4, long a5, boolean a6);
    void openPlayer(java.lang.Object a0, java.lang.Object a1, int a2, int a3, long a4, long a5, boolean a6);
    void openPlayer(java.lang.String a0, java.lang.Object a1, int a2, int a3, long a4, long a5, boolean a6);
    void pause();
    void release();
    void setHardwareAccelerationDisabled(boolean a0);
    void setMiniWindow(boolean a0);
    void setMute(boolean a0);
    void setOption(int a0, java.lang.String a1);
    void setPlayerParam(int a0, java.lang.String a1);
    void setUseHardwareAcceleration(boolean a0);
    void setVideoView(com.tencent.qqlive.mediaplayer.view.IVideoViewBase a0);
    void start();
    void stop();
}
