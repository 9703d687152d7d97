// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKTPPlayer {
    long getDurationMs();
    java.lang.String getPropertyString(java.lang.Object a0);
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
