// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerWrapper {
    void addTrackInfo(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo a0);
    int captureImageInTime(int a0, int a1) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void deselectTrack(int a0);
    int getBufferPercent();
    com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo getCurNetVideoInfo();
    long getCurrentPosition();
    int getDownloadSpeed(int a0);
    long getDuration();
    java.lang.Object getMonetPlayerProcess();
    boolean getOutputMute();
    long getPlayedTime();
    long getPropertyLong(int a0) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int a0) throws java.lang.IllegalStateException;
    com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess getRichMediaProcess();
    int getSelectedTrack(int a0);
    java.lang.String getStreamDumpInfo();
    com.tencent.qqlive.tvkplayer.api.TVKTrackInfo[] getTrackInfo();
    com.tencent.qqlive.tvkplayer.api.ITVKVRControl getVRControl(boolean a0);
    int getVideoHeight();
    int getVideoRotation();
    int getVideoWidth();
    boolean isLoopBack();
    boolean isPausing();
    boolean isPlaying();
    void onRealTimeInfoChange(int a0, java.lang.Object a1) throws java.lang.IllegalArgumentException;
    void openMediaPlayer(android.content.Context a0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo a1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a2, java.lang.String a3, long a4, long a5);
    void openMediaPlayerByPfd(android.content.Context a0, android.os.ParcelFileDescriptor a1, long a2, long a3);
    void openMediaPlayerByUrl(android.content.Context a0, java.lang.String a1, java.lang.String a2, long a3, long a4) throws com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException;
    void pause();
    void pauseDownload();
    void prepare();
    void refreshPlayer();
    void release();
    void resumeDownload();
    void seekForLive(long a0);
    void seekTo(int a0);
    void seekToAccuratePos(int a0);
    void seekToAccuratePosFast(int a0);
    void selectTrack(int a0);
    void setAudioGainRatio(float a0);
    void setFlowId(java.lang.String a0);
    void setLoopback(boolean a0);
    void setOnAudioPcmDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnAudioPcmDataListener a0);
    void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCaptureImageListener a0);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCompletionListener a0);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnErrorListener a0);
    void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnGetUserInfoListener a0);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnInfoListener a0);
    void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLogoPositionListener a0);
    void setOnLoopbackChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLoopBackChangedListener a0);
    void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnNetVideoInfoListener a0);
    void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPermissionTimeoutListener a0);
    void setOnPlayStateChangeListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerStateChangeListener a0);
    void setOnPlayerProxyListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerProxyListener a0);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSeekCompleteListener a0);
    void setOnSubtileDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSubtitleDataListener a0);
    void setOnVideoCGIedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoCGIedListener a0);
    void setOnVideoOutputFrameListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoOutputFrameListener a0);
    void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparedListener a0);
    void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparingListener a0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoSizeChangedListener a0);
    void setOnVideoViewChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoViewChangedListener a0);
    boolean setOutputMute(boolean a0);
    void setPlaySpeedRatio(float a0);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam a0);
    void setVideoScaleParam(float a0);
    void setXYaxis(int a0);
    void start();
    void stop();
    void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a1, java.lang.String a2) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase a0);
    void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0);
    void setLoopback(boolean a0, long a1, long a2);
    void openMediaPlayerByUrl(android.content.Context a0, java.lang.String a1, java.lang.String a2, long a3, long a4, com.tencent.qqlive.tvkplayer.api.TVKUserInfo a5, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a6) throws com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException;
    void switchDefinition(java.lang.String a0) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a1, java.lang.String a2);
    public interface OnAudioPcmDataListener {
        void onAudioPcmData(byte[] a0, int a1, int a2, long a3);
    }
    public interface OnCaptureImageListener {
        void onCaptureImageFailed(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2);
        void onCaptureImageSucceed(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2, int a3, android.graphics.Bitmap a4);
    }
    public interface OnCompletionListener {
        void onCompletion(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnErrorListener {
        boolean onError(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2, int a3, java.lang.String a4, java.lang.Object a5);
    }
    public interface OnGetUserInfoListener {
        com.tencent.qqlive.tvkplayer.api.TVKUserInfo onGetUserInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnInfoListener {
        boolean onInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, long a2, long a3, java.lang.Object a4);
    }
    public interface OnLogoPositionListener {
        void onOriginalLogoPosition(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2, int a3, int a4, boolean a5);
    }
    public interface OnLoopBackChangedListener {
        void onLoopBackChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnNetVideoInfoListener {
        void onNetVideoInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1);
    }
    public interface OnPermissionTimeoutListener {
        void onPermissionTimeout(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnPlayerProxyListener {
        long getAdvRemainTimeMs();
    }
    public interface OnPlayerStateChangeListener {
        void onStateChange(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState a0);
    }
    public interface OnSeekCompleteListener {
        void onSeekComplete(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnSubtitleDataListener {
        void onSubtitleData(com.tencent.thumbplayer.api.TPSubtitleData a0);
    }
    public interface OnVideoCGIedListener {
        void onVideoCGIed(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1);
    }
    public interface OnVideoOutputFrameListener {
        void onVideoOutputFrame(byte[] a0, int a1, int a2, int a3, int a4, long a5);
    }
    public interface OnVideoPreparedListener {
        void onVideoPrepared(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnVideoPreparingListener {
        void onVideoPreparing(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0);
    }
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2);
    }
    public interface OnVideoViewChangedListener {
        void onVideoViewChanged(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper a0, int a1, int a2);
        void onVideoViewCreated();
        void onVideoViewDestroyed();
    }
}
