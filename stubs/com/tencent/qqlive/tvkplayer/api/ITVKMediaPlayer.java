// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKMediaPlayer {
    void onRealTimeInfoChange(int a0, java.lang.Object a1) throws java.lang.IllegalArgumentException;
    void refreshPlayer();
    void openMediaPlayer(android.content.Context a0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo a1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a2, java.lang.String a3, long a4, long a5);
    void openMediaPlayerByPfd(android.content.Context a0, android.os.ParcelFileDescriptor a1, long a2, long a3);
    void openMediaPlayerByUrl(android.content.Context a0, java.lang.String a1, java.lang.String a2, long a3, long a4);
    void openMediaPlayerByUrl(android.content.Context a0, java.lang.String a1, java.lang.String a2, long a3, long a4, com.tencent.qqlive.tvkplayer.api.TVKUserInfo a5, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a6);
    void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase a0);
    void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0);
    void updateReportParam(com.tencent.qqlive.tvkplayer.api.TVKProperties a0);
    void updateVrReportParam(com.tencent.qqlive.tvkplayer.api.TVKProperties a0);
    void setVideoScaleParam(float a0);
    void setXYaxis(int a0);
    void setPlaySpeedRatio(float a0);
    void onClickPause();
    void onClickPause(android.view.ViewGroup a0);
    void start();
    void pause();
    void stop();
    void switchDefinition(java.lang.String a0) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a1, java.lang.String a2) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a1, java.lang.String a2) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void release();
    void skipAd();
    boolean onKeyEvent(android.view.KeyEvent a0);
    boolean onTouchEvent(android.view.View a0, android.view.MotionEvent a1);
    void seekTo(int a0);
    void seekToAccuratePos(int a0);
    void seekToAccuratePosFast(int a0);
    void seekForLive(long a0);
    boolean setOutputMute(boolean a0);
    boolean getOutputMute();
    void setLoopback(boolean a0);
    void setLoopback(boolean a0, long a1, long a2);
    boolean isLoopBack();
    void setAudioGainRatio(float a0);
    void onSkipAdResult(boolean a0);
    int captureImageInTime(int a0, int a1) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException, IllegalAccessException;
    void pauseDownload();
    void resumeDownload();
    int getBufferPercent();
    long getDuration();
    int getDownloadSpeed(int a0);
    java.lang.String getHlsTagInfo(java.lang.String a0);
    long getAdCurrentPosition();
    long getCurrentPosition();
    int getVideoWidth();
    int getVideoHeight();
    int getVideoRotation();
    long getPlayedTime();
    com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo getCurNetVideoInfo();
    boolean isADRunning();
    boolean isPlayingAD();
    boolean isPlaying();
    boolean isPausing();
    boolean isAdMidPagePresent();
    void removeAdMidPagePresent();
    boolean isNeedPlayPostRollAd();
    boolean isContinuePlaying();
    com.tencent.qqlive.tvkplayer.api.ITVKVRControl applyVRControl(boolean a0);
    void saveReport();
    void addTrack(int a0, java.lang.String a1, java.lang.String a2) throws java.lang.IllegalArgumentException;
    void addTrack(int a0, java.lang.String a1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a2) throws java.lang.IllegalArgumentException;
    com.tencent.qqlive.tvkplayer.api.TVKTrackInfo[] getTrackInfo();
    void selectTrack(int a0);
    void selectTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo a0);
    int getSelectedTrack(int a0);
    void deselectTrack(int a0);
    void deselectTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo a0);
    void removeTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo a0);
    void setNextLoopVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, java.lang.String a1);
    void setNextPlayerVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0);
    com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess getProcess();
    com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess getRichMediaProcess();
    long getPropertyLong(int a0) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int a0) throws java.lang.IllegalStateException;
    void setOnAudioPcmDataListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.onAudioPcmDataListener a0);
    void setOnVideoOutputFrameListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoOutputFrameListener a0);
    void setOnAdCustomCommandListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdCustomCommandListener a0);
    void setOnScrollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnScrollAdListener a0);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener a0);
    void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener a0);
    void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener a0);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener a0);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener a0);
    void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener a0);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener a0);
    void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener a0);
    void setOnLoopbackChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLoopBackChangedListener a0);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener a0);
    void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener a0);
    void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener a0);
    void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener a0);
    void setOnAnchorAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAnchorAdListener a0);
    void setOnAdClickedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener a0);
    void setOnPostRollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener a0);
    void setOnMidAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener a0);
    void setOnPreAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener a0);
    java.lang.String getStreamDumpInfo();
    void setPlayerOptionalParam(com.tencent.thumbplayer.api.TPOptionalParam a0);
    public interface OnAdClickedListener {
    }
    public interface OnAdCustomCommandListener {
    }
    public interface OnAnchorAdListener {
    }
    public interface OnCaptureImageListener {
    }
    public interface OnCompletionListener {
        void onCompletion(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
    }
    public interface OnErrorListener {
        boolean onError(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0, int a1, int a2, int a3, java.lang.String a4, java.lang.Object a5);
    }
    public interface OnGetUserInfoListener {
    }
    public interface OnInfoListener {
        boolean onInfo(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0, int a1, java.lang.Object a2);
    }
    public interface OnLogoPositionListener {
    }
    public interface OnLoopBackChangedListener {
    }
    public interface OnMidAdListener {
    }
    public interface OnNetVideoInfoListener {
        void onNetVideoInfo(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1);
    }
    public interface OnPermissionTimeoutListener {
    }
    public interface OnPostRollAdListener {
    }
    public interface OnPreAdListener {
        void onPreAdCloseClick(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
        void onPreAdPlayCompleted(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
        void onPreAdPrepared(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0, long a1);
        void onPreAdPreparing(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
    }
    public interface OnScrollAdListener {
    }
    public interface OnSeekCompleteListener {
        void onSeekComplete(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
    }
    public interface OnVideoOutputFrameListener {
    }
    public interface OnVideoPreparedListener {
        void onVideoPrepared(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
    }
    public interface OnVideoPreparingListener {
        void onVideoPreparing(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0);
    }
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer a0, int a1, int a2);
    }
    public interface onAudioPcmDataListener {
    }
}
