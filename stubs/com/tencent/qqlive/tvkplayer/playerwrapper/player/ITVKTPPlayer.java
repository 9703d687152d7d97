// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKTPPlayer {
    void addAudioTrackSource(java.lang.String[] a0, java.lang.String a1, com.tencent.thumbplayer.api.proxy.TPDownloadParamData a2);
    void addSubtitleSource(java.lang.String[] a0, java.lang.String a1, java.lang.String a2);
    void captureVideo(com.tencent.thumbplayer.api.TPCaptureParams a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnCaptureCallback a1);
    void deselectTrack(int a0, long a1);
    int getBufferPercent();
    long getCurrentPositionMs();
    com.tencent.thumbplayer.api.proxy.ITPPlayerProxy getPlayerProxy();
    long getPropertyLong(int a0);
    java.lang.String getPropertyString(int a0);
    com.tencent.thumbplayer.api.report.ITPBusinessReportManager getReportManager();
    com.tencent.thumbplayer.api.TPTrackInfo[] getTrackInfo();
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
    void setDataSource(java.lang.String a0, java.util.Map<java.lang.String, java.lang.String> a1);
    void setLoopback(boolean a0);
    void setLoopback(boolean a0, long a1, long a2);
    void setOnAudioPcmOutputListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnAudioFrameOutListener a0);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnCompletionListener a0);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnErrorListener a0);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnInfoListener a0);
    void setOnPreparedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnPreparedListener a0);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnSeekCompleteListener a0);
    void setOnSubtitleDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnSubtitleDataListener a0);
    void setOnVideoFrameOutListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnVideoFrameOutListener a0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.IOnVideoSizeChangedListener a0);
    void setOutputMute(boolean a0);
    void setPlaySpeedRatio(float a0);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam a0);
    void setSurface(android.view.Surface a0);
    void setTPVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo a0);
    void start();
    void stop();
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2);
    void switchDefinition(com.tencent.thumbplayer.api.composition.ITPMediaAsset a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3);
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2);
    void switchDefinition(java.lang.String a0, long a1, com.tencent.thumbplayer.api.TPVideoInfo a2, int a3);
    void updateTpVideoInfo(com.tencent.thumbplayer.api.TPVideoInfo a0);
    long getDurationMs();
    int getVideoHeight();
    int getVideoWidth();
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
