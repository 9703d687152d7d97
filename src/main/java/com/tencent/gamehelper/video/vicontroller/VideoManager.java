/*
 * Abstract base for a playback backend. It holds the context, the config, a main handler taken
 * from GameToolsManager, listeners and the current MediaState. Subclasses implement the abstract
 * control and query methods, and VideoPlayer picks one subclass and forwards its calls to it. Its
 * listener fields start as NO_OP objects, so backends can call them before anything is registered.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import bili.GameToolsManager;
import bili.VideoPlayerListener;
import bili.PlayerListener;

import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;
import java.util.Map;

public abstract class VideoManager {

    /**
     * The lifecycle values that setState reports to the StateListener.
     */
    public enum MediaState {
        NONE, START, PAUSE, RESUME, RESTART, STOP, RELEASE
    }

    protected Context context;
    protected ConfigVideo config;
    /**
     * Taken once at construction from the GameToolsManager singleton's main handler and shared
     * with subclasses.
     */
    protected Handler handler = GameToolsManager.getInstance().getMainHandler();
    /**
     * Starts at NONE. It is private, so subclasses change it only through setState, which notifies
     * the listener.
     */
    private MediaState state = MediaState.NONE;
    /**
     * While this is null, setState updates the state without notifying anyone.
     */
    protected StateListener stateListener;
    /**
     * The NO_OP defaults let calls go through before a listener is set; the setters replace them
     * without checks.
     */
    protected PlayerListener reporter = PlayerListener.NO_OP;
    protected VideoPlayerListener errorListener = VideoPlayerListener.NO_OP;

    public VideoManager(Context context, ConfigVideo config) {
        this.context = context;
        this.config = config;
    }

    public MediaState getState() {
        return state;
    }

    /**
     * The listener fires only on a real change, and before the field is written. Calling
     * getState() inside the callback still returns the previous state.
     */
    public void setState(MediaState state) {
        if (this.state != state && stateListener != null) {
            stateListener.onStateChanged(state);
        }
        this.state = state;
    }

    public void setPlayerListener(PlayerListener listener) {
        reporter = listener;
    }

    public void setErrorListener(VideoPlayerListener listener) {
        errorListener = listener;
    }

    public abstract View getView();

    public abstract long getCurrentPosition();

    public abstract List<Map<String, String>> getTrackInfo();

    public abstract long getTotalDuration();

    public abstract int getDuration();

    public abstract List<String> getSubtitles(String url);

    public abstract int getPosition();

    public abstract boolean isPaused();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void release();

    public abstract void setConfig(ConfigVideo config);

    public abstract void resume();

    public abstract void seek(long position);

    public abstract void setMuted(boolean mute);

    public abstract void setLooping(boolean loop);

    public abstract void prepare();

    public abstract void start();

    public abstract void seekTo(long seek);

    public abstract void stop();

    public abstract void setVideoPath(String definition);

    public abstract void setSubtitlePath(String url);
}
