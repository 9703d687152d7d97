// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: the player interface, with only
// the members that its callers use; TPPlayerFactory makes the stand-in device behind it.
package com.tencent.thumbplayer.api;

public interface ITPPlayer {
    void addAudioTrackSource(java.lang.String audioUrl, java.lang.String name, com.tencent.thumbplayer.api.proxy.TPDownloadParamData downloadParam);
    void addSubtitleSource(java.lang.String subtitleUrl, java.lang.String mimeType, java.lang.String name);
    void captureVideo(com.tencent.thumbplayer.api.TPCaptureParams params, com.tencent.thumbplayer.api.TPCaptureCallBack callback);
    void deselectTrack(int index, long opaque);
    int getBufferPercent();
    long getCurrentPositionMs();
    long getDurationMs();
    com.tencent.thumbplayer.api.proxy.ITPPlayerProxy getPlayerProxy();
    long getPropertyLong(int id);
    java.lang.String getPropertyString(int id);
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
    void seekTo(int positionMs);
    void seekTo(int position, int mode);
    void selectTrack(int index, long opaque);
    void setAudioGainRatio(float gain);
    void setDataSource(android.os.ParcelFileDescriptor fd);
    void setDataSource(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset);
    void setDataSource(java.lang.String source);
    void setDataSource(java.lang.String source, java.util.Map<java.lang.String,java.lang.String> httpHeaders);
    void setLoopback(boolean loop);
    void setLoopback(boolean loop, long startMs, long endMs);
    void setOnAudioFrameOutputListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnAudioFrameOutputListener a0);
    void setOnCompletionListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnCompletionListener listener);
    void setOnErrorListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnErrorListener listener);
    void setOnInfoListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnInfoListener listener);
    void setOnPreparedListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnPreparedListener listener);
    void setOnSeekCompleteListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnSeekCompleteListener listener);
    void setOnSubtitleDataListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnSubtitleDataListener listener);
    void setOnVideoFrameOutListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnVideoFrameOutListener listener);
    void setOnVideoSizeChangedListener(com.tencent.thumbplayer.api.ITPPlayerListener.IOnVideoSizeChangedListener listener);
    void setOutputMute(boolean isMute);
    void setPlaySpeedRatio(float ratio);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam optionalParam);
    void setSurface(android.view.Surface surface);
    void setVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo info);
    void start();
    void stop();
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset, long opaque, com.tencent.thumbplayer.api.TPVideoInfo info);
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset, long opaque, com.tencent.thumbplayer.api.TPVideoInfo info, int mode);
    void switchDefinition(java.lang.String definitionUrl, long opaque, com.tencent.thumbplayer.api.TPVideoInfo info);
    void switchDefinition(java.lang.String definitionUrl, long opaque, com.tencent.thumbplayer.api.TPVideoInfo info, int mode);
}
