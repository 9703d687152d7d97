/*
 * Declares the control surface a video player view exposes: playback commands, seeking, control
 * visibility, full-screen and mute switches, progress updates, and queries for state, position and
 * duration. StateChange pairs a previous and a next VideoState so that a transition can be passed
 * around as one value.
 */
package com.tencent.wegame.videoplayer.common;

import bili.VideoPlayInfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

public interface IVideoController {

    public static enum VideoState {
        PLAY_START,
        PLAY_PAUSE,
        PLAY_IDLE,
        PLAY_END
    }

    VideoState getState();

    VideoPlayInfo getInfo();

    void seekTo(int position);

    void stop();

    void pause();

    void play();

    void resume();

    void playRecommend(int index, String cid, String vid, TVKNetVideoInfo.RecommadInfo item);

    void showControls();

    void hideControls();

    void setFullScreen(boolean fullScreen);

    void updateProgress(int duration, int currentPosition, float cachePercent);

    void setResponseState(UIconfig.RESPANSESTATE state);

    void setMuted(boolean muted);

    long getCurrentPosition();

    long getDuration();

    /**
     * Holds one transition between two states. Its fields are public, so a receiver reads them
     * directly.
     */
    public static class StateChange {

        public VideoState fromState;
        public VideoState toState;

        public StateChange(VideoState fromState, VideoState toState) {
            this.fromState = fromState;
            this.toState = toState;
        }
    }
}
