// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public interface ITPPlayerListener {
    public interface IOnAudioFrameOutputListener {
        void onAudioFrameOut(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer, com.tencent.thumbplayer.api.TPAudioFrameBuffer buffer);
    }
    public interface IOnCompletionListener {
        void onCompletion(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer);
    }
    public interface IOnErrorListener {
        void onError(com.tencent.thumbplayer.api.ITPPlayer mediaPlayer, int what, int extra, long extra1, long extra2);
    }
    public interface IOnInfoListener {
        void onInfo(com.tencent.thumbplayer.api.ITPPlayer mediaPlayer, int what, long extra1, long extra2, java.lang.Object extraData);
    }
    public interface IOnPreparedListener {
        void onPrepared(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer);
    }
    public interface IOnSeekCompleteListener {
        void onSeekComplete(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer);
    }
    public interface IOnStateChangeListener {
        void onStateChange(int beforeState, int afterState);
    }
    public interface IOnStopAsyncCompleteListener {
        void onStopAsyncComplete(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer);
    }
    public interface IOnSubtitleDataListener {
        void onSubtitleData(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer, com.tencent.thumbplayer.api.TPSubtitleData data);
    }
    public interface IOnSubtitleFrameOutListener {
        void onSubtitleFrameOut(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer, com.tencent.thumbplayer.api.TPSubtitleFrameBuffer buffer);
    }
    public interface IOnVideoFrameOutListener {
        void onVideoFrameOut(com.tencent.thumbplayer.api.ITPPlayer iTPPlayer, com.tencent.thumbplayer.api.TPVideoFrameBuffer buffer);
    }
    public interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(com.tencent.thumbplayer.api.ITPPlayer mediaPlayer, long width, long height);
    }
}
