// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKMediaPlayer {
    void onRealTimeInfoChange(int infoKey, java.lang.Object infoValue) throws java.lang.IllegalArgumentException;
    void refreshPlayer();
    void openMediaPlayer(android.content.Context context, com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo, java.lang.String definition, long startPositionMilsec, long skipEndMilsec);
    void openMediaPlayerByPfd(android.content.Context context, android.os.ParcelFileDescriptor pfd, long startPositionMilsec, long skipEndMilsec);
    void openMediaPlayerByUrl(android.content.Context context, java.lang.String url, java.lang.String path, long startPositionMilsec, long skipEndMilsec);
    void openMediaPlayerByUrl(android.content.Context context, java.lang.String url, java.lang.String path, long startPositionMilsec, long skipEndMilsec, com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo);
    void updatePlayerVideoView(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase view);
    void updateUserInfo(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo);
    void updateReportParam(com.tencent.qqlive.tvkplayer.api.TVKProperties properties);
    void updateVrReportParam(com.tencent.qqlive.tvkplayer.api.TVKProperties properties);
    void setVideoScaleParam(float scale);
    void setXYaxis(int model);
    void setPlaySpeedRatio(float speedRatio);
    void onClickPause();
    void onClickPause(android.view.ViewGroup parentviewGroup);
    void start();
    void pause();
    void stop();
    void switchDefinition(java.lang.String definition) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinition(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo, java.lang.String definition) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void switchDefinitionWithReopen(com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo info, java.lang.String definition) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException;
    void release();
    void skipAd();
    boolean onKeyEvent(android.view.KeyEvent event);
    boolean onTouchEvent(android.view.View view, android.view.MotionEvent event);
    void seekTo(int position);
    void seekToAccuratePos(int position);
    void seekToAccuratePosFast(int position);
    void seekForLive(long position);
    boolean setOutputMute(boolean isMute);
    boolean getOutputMute();
    void setLoopback(boolean isLoop);
    void setLoopback(boolean isLoop, long startPositionMs, long endPositionMs);
    boolean isLoopBack();
    void setAudioGainRatio(float audioGainRatio);
    void onSkipAdResult(boolean result);
    int captureImageInTime(int mode, int outWidth) throws java.lang.IllegalStateException, java.lang.IllegalArgumentException, IllegalAccessException;
    void pauseDownload();
    void resumeDownload();
    int getBufferPercent();
    long getDuration();
    int getDownloadSpeed(int speedType);
    java.lang.String getHlsTagInfo(java.lang.String tag);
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
    com.tencent.qqlive.tvkplayer.api.ITVKVRControl applyVRControl(boolean isApply);
    void saveReport();
    void addTrack(int type, java.lang.String name, java.lang.String path) throws java.lang.IllegalArgumentException;
    void addTrack(int type, java.lang.String name, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo info) throws java.lang.IllegalArgumentException;
    com.tencent.qqlive.tvkplayer.api.TVKTrackInfo[] getTrackInfo();
    void selectTrack(int trackIndex);
    void selectTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo trackInfo);
    int getSelectedTrack(int trackType);
    void deselectTrack(int trackIndex);
    void deselectTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo trackInfo);
    void removeTrack(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo trackInfo);
    void setNextLoopVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo info, java.lang.String lastDefinition);
    void setNextPlayerVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo info);
    com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess getProcess();
    com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess getRichMediaProcess();
    long getPropertyLong(int key) throws java.lang.IllegalStateException;
    java.lang.String getPropertyString(int key) throws java.lang.IllegalStateException;
    void setOnAudioPcmDataListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.onAudioPcmDataListener onAudioPcmDataListener);
    void setOnVideoOutputFrameListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoOutputFrameListener listener);
    void setOnAdCustomCommandListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdCustomCommandListener listener);
    void setOnScrollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnScrollAdListener listener);
    void setOnVideoSizeChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoSizeChangedListener listener);
    void setOnLogoPositionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLogoPositionListener listener);
    void setOnGetUserInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnGetUserInfoListener listener);
    void setOnInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnInfoListener listener);
    void setOnErrorListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnErrorListener listener);
    void setOnCaptureImageListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCaptureImageListener listener);
    void setOnSeekCompleteListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnSeekCompleteListener listener);
    void setOnPermissionTimeoutListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPermissionTimeoutListener listener);
    void setOnLoopbackChangedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnLoopBackChangedListener listener);
    void setOnCompletionListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnCompletionListener listener);
    void setOnNetVideoInfoListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnNetVideoInfoListener listener);
    void setOnVideoPreparedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparedListener listener);
    void setOnVideoPreparingListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnVideoPreparingListener listener);
    void setOnAnchorAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAnchorAdListener listener);
    void setOnAdClickedListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnAdClickedListener listener);
    void setOnPostRollAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPostRollAdListener listener);
    void setOnMidAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnMidAdListener listener);
    void setOnPreAdListener(com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer.OnPreAdListener listener);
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
