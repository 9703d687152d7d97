package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import bili.GameToolsManager;
import bili.PlaybackListener2;
import bili.PlayerListener;

import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;
import java.util.Map;

/**
 * Base class for player backends. It holds the current state and the listeners. The listeners
 * default to NO_OP, so a backend can call them before anything is registered.
 */
public abstract class VideoManager {

    public enum MediaState {
        NONE, START, PAUSE, RESUME, RESTART, STOP, RELEASE
    }

    protected Context context;
    protected ConfigVideo config;
    /**
     * The handler is read from GameToolsManager when the manager is constructed.
     */
    protected Handler handler = GameToolsManager.getInstance().getMainHandler();
    private MediaState state = MediaState.NONE;
    protected StateListener stateListener;
    protected PlayerListener reporter = PlayerListener.NO_OP;
    protected PlaybackListener2 errorListener = PlaybackListener2.NO_OP;

    public VideoManager(Context context, ConfigVideo config) {
        this.context = context;
        this.config = config;
    }

    public MediaState getMediaState() {
        return state;
    }

    /**
     * The listener fires only on a real change, and before the field is written. Calling
     * getMediaState() inside the callback still returns the previous state.
     */
    public void setMediaState(MediaState state) {
        if (this.state != state && stateListener != null) {
            stateListener.onStateChanged(state);
        }
        this.state = state;
    }

    public void setPlayerListener(PlayerListener listener) {
        reporter = listener;
    }

    public void setErrorListener(PlaybackListener2 listener) {
        errorListener = listener;
    }

    public abstract View getVideoView();

    public abstract long getPlayTime();

    public abstract List<Map<String, String>> getDefinitions();

    public abstract long getBufferedTime();

    public abstract int getDuration();

    public abstract List<String> getUrlList(String url);

    public abstract int getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract void pause();

    public abstract void release();

    public abstract void updateConfig(ConfigVideo config);

    public abstract void resume();

    public abstract void seekTo(long position);

    public abstract void setMute(boolean mute);

    public abstract void setLoop(boolean loop);

    public abstract void restart();

    public abstract void start();

    public abstract void startAt(long seek);

    public abstract void stop();

    public abstract void switchDefinition(String definition);

    public abstract void changeUrl(String url);
}
