// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKTPPlayer {
    void setSurface(android.view.Surface surface);
    void addAudioTrackSource(java.lang.String[] audioTrackUrls, java.lang.String audioTrackName, com.tencent.thumbplayer.api.proxy.TPDownloadParamData downloadParam);
    void addSubtitleSource(java.lang.String[] subtitleTrackUrls, java.lang.String trackName, java.lang.String isDefaultSubtitle);
    long getPropertyLong(int propertyID) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int propertyID) throws java.lang.IllegalStateException;
    void setDataSource(java.lang.String path) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void setDataSource(java.lang.String path, java.util.Map<java.lang.String, java.lang.String> headerMap) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void setDataSource(android.os.ParcelFileDescriptor fd) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void start() throws java.lang.IllegalStateException;
    void pause() throws java.lang.IllegalStateException;
    void stop() throws java.lang.IllegalStateException;
    void reset() throws java.lang.IllegalStateException;
    void release();
    void prepareAsync() throws java.lang.IllegalStateException, java.io.IOException;
    void seekTo(int msec) throws java.lang.IllegalStateException;
    long getCurrentPositionMs();
    long getDurationMs();
    int getVideoWidth();
    int getVideoHeight();
    void setLoopback(boolean looping);
    int getBufferPercent();
    void setOnPreparedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnPreparedListener listener);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnCompletionListener listener);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnInfoListener listener);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnErrorListener listener);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnVideoSizeChangedListener listener);
    void setOnSubtitleDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnSubtitleDataListener listener);
    void setOnVideoFrameOutListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnVideoFrameOutListener listener) throws java.lang.IllegalStateException;
    void setOnAudioPcmOutputListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnAudioFrameOutListener listener) throws java.lang.IllegalStateException;
    void setOutputMute(boolean mute);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam optionalParam);
    void switchDefinition(java.lang.String definitionUrl, long opaque, com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo) throws java.lang.IllegalStateException;
    void switchDefinition(java.lang.String definitionUrl, long opaque, com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo, int optimizeSrategy) throws java.lang.IllegalStateException;
    void setPlaySpeedRatio(float speed);
    void setAudioGainRatio(float audioGain);
    com.tencent.thumbplayer.api.TPTrackInfo[] getTrackInfo();
    void selectTrack(int indexOfTrackInfo, long position);
    void deselectTrack(int indexOfTrackInfo, long position);
    com.tencent.thumbplayer.api.proxy.ITPPlayerProxy getPlayerProxy();
    void setDataSource(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset, long opaque, com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo) throws java.lang.IllegalStateException;
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset asset, long opaque, com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo, int optimizeSrategy) throws java.lang.IllegalStateException;
    void setLoopback(boolean enable, long startPositionMs, long endPositionMs) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    com.tencent.thumbplayer.api.report.ITPBusinessReportManager getReportManager();
    void updateTpVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo);
    void setTPVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo videoInfo);
    void seekTo(int msec, int mode) throws java.lang.IllegalStateException;
    void captureVideo(com.tencent.thumbplayer.api.TPCaptureParams tpCaptureParams, com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnCaptureCallback listener);
    void pauseDownload();
    void resumeDownload();
    public interface IOnAudioFrameOutListener {
        void onAudioFrameOut(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, com.tencent.thumbplayer.api.TPAudioFrameBuffer a1);
    }
    public interface IOnCaptureCallback {
        void onCaptureVideoFailed(int errCode);
        void onCaptureVideoSuccess(android.graphics.Bitmap bitmap);
    }
    public interface IOnCompletionListener {
        void onCompletion(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0);
    }
    public interface IOnErrorListener {
        void onError(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, int a1, int a2, long a3, long a4);
    }
    public interface IOnInfoListener {
        void onInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, int a1, long a2, long a3, java.lang.Object a4);
    }
    public interface IOnPreparedListener {
        void onPrepared(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0);
    }
    public interface IOnSeekCompleteListener {
        void onSeekComplete(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0);
    }
    public interface IOnSubtitleDataListener {
        void onSubtitleData(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, com.tencent.thumbplayer.api.TPSubtitleData a1);
    }
    public interface IOnVideoFrameOutListener {
        void onVideoFrameOut(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, com.tencent.thumbplayer.api.TPVideoFrameBuffer a1);
    }
    public interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, long a1, long a2);
    }
}
