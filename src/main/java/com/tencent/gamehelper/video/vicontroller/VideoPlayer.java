package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.view.View;

import bili.PlaybackListener;
import bili.PlaybackListener2;
import bili.PlayerListener;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager;
import com.tencent.gamehelper.video.vicontroller.impl.TVKManager;

import java.util.List;
import java.util.Map;

/**
 * Chooses a backend from config.f_source and forwards calls to it. For stop, pause, resume,
 * release and start, the playbackListener is notified after the backend acts.
 */
public class VideoPlayer {

    private Context context;
    private ConfigVideo config;
    private VideoManager manager;
    private PlayerListener reporter = PlayerListener.NO_OP;
    private PlaybackListener playbackListener = PlaybackListener.NO_OP;
    private PlaybackListener2 errorListener = PlaybackListener2.NO_OP;

    public VideoPlayer(Context context, ConfigVideo config) {
        this.context = context;
        this.config = config;
        createManager(config.f_source);
    }

    /**
     * Sources 0 and 1 share TVKManager, and 2 uses BiliPlayerManager. Any other value leaves
     * manager null, so every forwarded call throws NullPointerException.
     */
    private void createManager(int source) {
        switch (source) {
        case 0:
        case 1:
            manager = new TVKManager(context, config);
            break;
        case 2:
            manager = new BiliPlayerManager(context, config);
            break;
        default:
            break;
        }
    }

    public void stop() {
        manager.stop();
        playbackListener.onStop();
    }

    public void switchDefinition(String definition) {
        manager.switchDefinition(definition);
    }

    public void changeUrl(String url) {
        manager.changeUrl(url);
    }

    public View getVideoView() {
        // If building the view runs out of memory, this returns null, so callers must handle null.
        try {
            return manager.getVideoView();
        } catch (java.lang.OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    public long getPlayTime() {
        return manager.getPlayTime();
    }

    public VideoManager.MediaState getMediaState() {
        return manager.getMediaState();
    }

    /**
     * True only when both values are nonzero and the position is within the duration. For example,
     * 0/5000 and 6000/5000 give false, and 3000/5000 gives true.
     */
    public boolean hasValidProgress() {
        int position = getCurrentPosition();
        int duration = getDuration();
        return position != 0 && duration != 0 && position <= duration;
    }

    public List<Map<String, String>> getDefinitions() {
        return manager.getDefinitions();
    }

    public long getBufferedTime() {
        return manager.getBufferedTime();
    }

    public int getDuration() {
        return manager.getDuration();
    }

    public List<String> getUrlList(String source) {
        return manager.getUrlList(source);
    }

    public int getCurrentPosition() {
        return manager.getCurrentPosition();
    }

    public boolean isPlaying() {
        return manager.isPlaying();
    }

    public boolean isBuffering() {
        return manager.isBuffering();
    }

    public void notifyError(int errno, String errmsg) {
        errorListener.onError(errno, errmsg);
    }

    public void pause() {
        manager.pause();
        playbackListener.onPause();
    }

    public void release() {
        manager.release();
        playbackListener.onRelease();
    }

    public void updateConfig(ConfigVideo configVideo) {
        this.config = configVideo;
        manager.updateConfig(configVideo);
        playbackListener.onConfigChanged();
    }

    public void resume() {
        manager.resume();
        playbackListener.onResume();
    }

    public void seekTo(long position) {
        manager.seekTo(position);
    }

    public void reportMessage(String msg) {
        reporter.onMessage(msg);
    }

    public void setMute(boolean mute) {
        manager.setMute(mute);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Kept locally for reportMessage and also handed to the backend.
     */
    public void setPlayerListener(PlayerListener listener) {
        reporter = listener;
        manager.setPlayerListener(listener);
    }

    public void setLoop(boolean loop) {
        manager.setLoop(loop);
    }

    public void restart() {
        manager.restart();
    }

    public void setErrorListener(PlaybackListener2 listener) {
        errorListener = listener;
        manager.setErrorListener(listener);
    }

    public void start() {
        // A pending seek from the config wins over a plain start.
        if (config.f_seekTo > 0) {
            startAt(config.f_seekTo);
        } else {
            manager.start();
            playbackListener.onStart();
        }
        // Cleared on both paths, so the pending seek is used at most once.
        config.f_seekTo = 0;
    }

    public void startAt(long seek) {
        // An explicit seek of 0 defers to the pending config seek. A nonzero seek is used as given
        // and leaves f_seekTo untouched.
        if (config.f_seekTo > 0 && seek == 0) {
            manager.startAt(config.f_seekTo);
            config.f_seekTo = 0;
        } else {
            manager.startAt(seek);
        }
        // Fires on both paths. start() with a pending seek reaches this through startAt, so
        // onStart fires once.
        playbackListener.onStart();
    }

}
