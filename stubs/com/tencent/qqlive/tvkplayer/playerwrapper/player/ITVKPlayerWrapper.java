// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerWrapper {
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
