// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerWrapper {
    void addTrackInfo(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo mediaTrackInfo);
    int captureImageInTime(int width, int height) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void deselectTrack(int index);
    int getBufferPercent();
    com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo getCurNetVideoInfo();
    long getCurrentPosition();
    int getDownloadSpeed(int id);
    long getDuration();
    java.lang.Object getMonetPlayerProcess();
    boolean getOutputMute();
    long getPlayedTime();
    long getPropertyLong(int propertyID) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int propertyID) throws java.lang.IllegalStateException;
    com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess getRichMediaProcess();
    int getSelectedTrack(int trackType);
    java.lang.String getStreamDumpInfo();
    com.tencent.qqlive.tvkplayer.api.TVKTrackInfo[] getTrackInfo();
    com.tencent.qqlive.tvkplayer.api.ITVKVRControl getVRControl(boolean isCreate);
    int getVideoHeight();
    int getVideoRotation();
    int getVideoWidth();
    boolean isLoopBack();
    boolean isPausing();
    boolean isPlaying();
    void onRealTimeInfoChange(int mamID, java.lang.Object value) throws java.lang.IllegalArgumentException;
    void openMediaPlayer(android.content.Context context, com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo, java.lang.String definition, long startPositionMs, long skipEndPositionMs);
    void openMediaPlayerByPfd(android.content.Context context, android.os.ParcelFileDescriptor parcelFileDescriptor, long startPositionMs, long skipEndPositionMs);
    void openMediaPlayerByUrl(android.content.Context context, java.lang.String url, java.lang.String definition, long startPositionMs, long skipEndPositionMs) throws com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException;
    void pause();
    void pauseDownload();
    void prepare();
    void refreshPlayer();
    void release();
    void resumeDownload();
    void seekForLive(long back);
    void seekTo(int msec);
    void seekToAccuratePos(int msec);
    void seekToAccuratePosFast(int msec);
    void selectTrack(int idx);
    void setAudioGainRatio(float ratio);
    void setFlowId(java.lang.String flowId);
    void setLoopback(boolean loop);
    void setOnAudioPcmDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnAudioPcmDataListener listener);
    void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCaptureImageListener listener);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCompletionListener listener);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnErrorListener listener);
    void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnGetUserInfoListener listener);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnInfoListener listener);
    void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLogoPositionListener listener);
    void setOnLoopbackChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLoopBackChangedListener listener);
    void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnNetVideoInfoListener listener);
    void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPermissionTimeoutListener listener);
    void setOnPlayStateChangeListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerStateChangeListener listener);
    void setOnPlayerProxyListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerProxyListener listener);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSeekCompleteListener listener);
    void setOnSubtileDataListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSubtitleDataListener listener);
    void setOnVideoCGIedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoCGIedListener listener);
    void setOnVideoOutputFrameListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoOutputFrameListener listener);
    void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparedListener listener);
    void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparingListener listener);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoSizeChangedListener listener);
    void setOnVideoViewChangedListener(com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoViewChangedListener listener);
    boolean setOutputMute(boolean bMute);
    void setPlaySpeedRatio(float ratio);
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam optionalParam);
    void setVideoScaleParam(float scale);
    void setXYaxis(int xyaxis);
    void start();
    void stop();
    void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo, java.lang.String definition) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase playerView);
    void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo);
    void setLoopback(boolean loop, long startPositionMs, long endPositionMs);
    void openMediaPlayerByUrl(android.content.Context context, java.lang.String vid, java.lang.String fileId, long startPositionMs, long endPositionMs, com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo) throws com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException;
    void switchDefinition(java.lang.String definition) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo, java.lang.String definition);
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
