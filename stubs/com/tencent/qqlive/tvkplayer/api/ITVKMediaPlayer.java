// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKMediaPlayer {
    long getCurrentPosition();
    long getDuration();
    int getVideoHeight();
    int getVideoWidth();
    boolean isContinuePlaying();
    boolean isPausing();
    boolean isPlaying();
    void pause();
    void release();
    void seekToAccuratePos(int a0);
    void setLoopback(boolean a0);
    void setOnCompletionListener(java.lang.Object a0);
    void setOnErrorListener(java.lang.Object a0);
    void setOnInfoListener(java.lang.Object a0);
    void setOnNetVideoInfoListener(java.lang.Object a0);
    void setOnPreAdListener(java.lang.Object a0);
    void setOnSeekCompleteListener(java.lang.Object a0);
    void setOnVideoPreparedListener(java.lang.Object a0);
    void setOnVideoPreparingListener(java.lang.Object a0);
    void setOnVideoSizeChangedListener(java.lang.Object a0);
    boolean setOutputMute(boolean a0);
    void start();
    void stop();
    void switchDefinition(java.lang.String a0);
    public interface OnAdClickedListener {
    }
    public interface OnAdCustomCommandListener {
    }
    public interface OnAnchorAdListener {
    }
    public interface OnCaptureImageListener {
    }
    public interface OnCompletionListener {
    }
    public interface OnErrorListener {
    }
    public interface OnGetUserInfoListener {
    }
    public interface OnInfoListener {
    }
    public interface OnLogoPositionListener {
    }
    public interface OnLoopBackChangedListener {
    }
    public interface OnMidAdListener {
    }
    public interface OnNetVideoInfoListener {
    }
    public interface OnPermissionTimeoutListener {
    }
    public interface OnPostRollAdListener {
    }
    public interface OnPreAdListener {
    }
    public interface OnScrollAdListener {
    }
    public interface OnSeekCompleteListener {
    }
    public interface OnVideoOutputFrameListener {
    }
    public interface OnVideoPreparedListener {
    }
    public interface OnVideoPreparingListener {
    }
    public interface OnVideoSizeChangedListener {
    }
    public interface onAudioPcmDataListener {
    }
}
