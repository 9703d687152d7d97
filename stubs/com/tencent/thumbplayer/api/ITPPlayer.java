// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: the player interface, with only
// the members that its callers use; TPPlayerFactory makes the stand-in device behind it.
package com.tencent.thumbplayer.api;

public interface ITPPlayer {
    void addAudioTrackSource(java.lang.String a0, java.lang.String a1, com.tencent.thumbplayer.api.proxy.TPDownloadParamData a2);
    void addSubtitleSource(java.lang.String a0, java.lang.String a1, java.lang.String a2);
    void captureVideo(com.tencent.thumbplayer.api.TPCaptureParams a0, com.tencent.thumbplayer.api.TPCaptureCallBack a1);
    void deselectTrack(int a0, long a1);
    int getBufferPercent();
    long getCurrentPositionMs();
    long getDurationMs();
    com.tencent.thumbplayer.api.proxy.ITPPlayerProxy getPlayerProxy();
    long getPropertyLong(int a0);
    java.lang.String getPropertyString(int a0);
    com.tencent.thumbplayer.api.report.ITPBusinessReportManager getReportManager();
    com.tencent.thumbplayer.api.TPTrackInfo[] getTrackInfo();
    int getVideoHeight();
    int getVideoWidth();
    void pause();
    void pauseDownload();
    void prepareAsync();
    void release();
    void reset();
    void resumeDownload();
    void seekTo(int a0);
    void seekTo(int a0, int a1);
    void selectTrack(int a0, long a1);
    void setAudioGainRatio(float a0);
    void setDataSource(android.os.ParcelFileDescriptor a0);
    void setDataSource(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0);
    void setDataSource(java.lang.String a0);
    void setDataSource(java.lang.String a0, java.util.Map<java.lang.String,java.lang.String> a1);
    void setLoopback(boolean a0);
    void setLoopback(boolean a0, long a1, long a2);
    void setOnAudioFrameOutputListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnAudioFrameOutputListener a0);
    void setOnCompletionListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnCompletionListener a0);
    void setOnErrorListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnErrorListener a0);
    void setOnInfoListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnInfoListener a0);
    void setOnPreparedListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnPreparedListener a0);
    void setOnSeekCompleteListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnSeekCompleteListener a0);
    void setOnSubtitleDataListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnSubtitleDataListener a0);
    void setOnVideoFrameOutListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnVideoFrameOutListener a0);
    void setOnVideoSizeChangedListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnVideoSizeChangedListener a0);
    void setOutputMute(boolean a0);
    void setPlaySpeedRatio(float a0);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam a0);
    void setSurface(android.view.Surface a0);
    void setVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo a0);
    void start();
    void stop();
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2);
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3);
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2);
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3);
}
