// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKTPPlayer {
    void setSurface(android.view.Surface a0);
    void addAudioTrackSource(java.lang.String[] a0, java.lang.String a1, com.tencent.thumbplayer.api.proxy.TPDownloadParamData a2);
    void addSubtitleSource(java.lang.String[] a0, java.lang.String a1, java.lang.String a2);
    long getPropertyLong(int a0) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int a0) throws java.lang.IllegalStateException;
    void setDataSource(java.lang.String a0) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void setDataSource(java.lang.String a0, java.util.Map<java.lang.String, java.lang.String> a1) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void setDataSource(android.os.ParcelFileDescriptor a0) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void start() throws java.lang.IllegalStateException;
    void pause() throws java.lang.IllegalStateException;
    void stop() throws java.lang.IllegalStateException;
    void reset() throws java.lang.IllegalStateException;
    void release();
    void prepareAsync() throws java.lang.IllegalStateException, java.io.IOException;
    void seekTo(int a0) throws java.lang.IllegalStateException;
    long getCurrentPositionMs();
    long getDurationMs();
    int getVideoWidth();
    int getVideoHeight();
    void setLoopback(boolean a0);
    int getBufferPercent();
    void setOnPreparedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnPreparedListener a0);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnCompletionListener a0);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnInfoListener a0);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnErrorListener a0);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnSeekCompleteListener a0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnVideoSizeChangedListener a0);
    void setOnSubtitleDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnSubtitleDataListener a0);
    void setOnVideoFrameOutListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnVideoFrameOutListener a0) throws java.lang.IllegalStateException;
    void setOnAudioPcmOutputListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnAudioFrameOutListener a0) throws java.lang.IllegalStateException;
    void setOutputMute(boolean a0);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam a0);
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2) throws java.lang.IllegalStateException;
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3) throws java.lang.IllegalStateException;
    void setPlaySpeedRatio(float a0);
    void setAudioGainRatio(float a0);
    com.tencent.thumbplayer.api.TPTrackInfo[] getTrackInfo();
    void selectTrack(int a0, long a1);
    void deselectTrack(int a0, long a1);
    com.tencent.thumbplayer.api.proxy.ITPPlayerProxy getPlayerProxy();
    void setDataSource(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0) throws java.io.IOException, java.lang.IllegalArgumentException, SecurityException, java.lang.IllegalStateException;
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2) throws java.lang.IllegalStateException;
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3) throws java.lang.IllegalStateException;
    void setLoopback(boolean a0, long a1, long a2) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    com.tencent.thumbplayer.api.report.ITPBusinessReportManager getReportManager();
    void updateTpVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo a0);
    void setTPVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo a0);
    void seekTo(int a0, int a1) throws java.lang.IllegalStateException;
    void captureVideo(com.tencent.thumbplayer.api.TPCaptureParams a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer.IOnCaptureCallback a1);
    void pauseDownload();
    void resumeDownload();
    public interface IOnAudioFrameOutListener {
        void onAudioFrameOut(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKTPPlayer a0, com.tencent.thumbplayer.api.TPAudioFrameBuffer a1);
    }
    public interface IOnCaptureCallback {
        void onCaptureVideoFailed(int a0);
        void onCaptureVideoSuccess(android.graphics.Bitmap a0);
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
