/*
 * Front end over one VideoManager backend, chosen from config.f_source: 0 or 1 gives TVKManager, 2
 * gives BiliPlayerManager. Any other value leaves manager null, and every forwarding method then
 * throws NullPointerException. Most methods only forward. stop, pause, release, resume, setConfig,
 * start and seekTo also notify the PlaybackListener after the backend call. config.f_seekTo holds
 * a pending start position, which start() and seekTo() use once and then clear.
 */
package com.tencent.gamehelper.video.vicontroller;

import android.content.Context;
import android.view.View;

import bili.PlaybackListener;
import bili.VideoPlayerListener;
import bili.PlayerListener;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager;
import com.tencent.gamehelper.video.vicontroller.impl.TVKManager;

import java.util.List;
import java.util.Map;

public class VideoPlayer {

    private Context context;
    private ConfigVideo config;
    private VideoManager manager;
    private PlayerListener reporter = PlayerListener.NO_OP;
    private PlaybackListener playbackListener = PlaybackListener.NO_OP;
    private VideoPlayerListener errorListener = VideoPlayerListener.NO_OP;

    public VideoPlayer(Context context, ConfigVideo config) {
        this.context = context;
        this.config = config;
        createManager(config.f_source);
    }

    private void createManager(int source) {
        switch (source) {
        case 0:
        case 1:
            manager = new TVKManager(context, config);
            break;
        case 2:
            manager = new BiliPlayerManager(context, config);
            break;
        // Unknown sources create no backend; manager stays null.
        default:
            break;
        }
    }

    public void stop() {
        manager.stop();
        playbackListener.onStop();
    }

    public void setVideoPath(String definition) {
        manager.setVideoPath(definition);
    }

    public void setSubtitlePath(String url) {
        manager.setSubtitlePath(url);
    }

    public View getView() {
        // An OutOfMemoryError while building the view is caught and turned into null, so callers
        // must handle a null view.
        try {
            return manager.getView();
        } catch (java.lang.OutOfMemoryError outOfMemoryError) {
            return null;
        }
    }

    public long getCurrentPosition() {
        return manager.getCurrentPosition();
    }

    public VideoManager.MediaState getState() {
        return manager.getState();
    }

    /**
     * For example, position 3000 with duration 4000 gives true. 5000 with 4000 gives false, and
     * either value being 0 gives false.
     */
    public boolean isProgressValid() {
        int position = getPosition();
        int duration = getDuration();
        return position != 0 && duration != 0 && position <= duration;
    }

    public List<Map<String, String>> getTrackInfo() {
        return manager.getTrackInfo();
    }

    public long getTotalDuration() {
        return manager.getTotalDuration();
    }

    public int getDuration() {
        return manager.getDuration();
    }

    public List<String> getSubtitles(String source) {
        return manager.getSubtitles(source);
    }

    public int getPosition() {
        return manager.getPosition();
    }

    public boolean isPaused() {
        return manager.isPaused();
    }

    public boolean isPlaying() {
        return manager.isPlaying();
    }

    /**
     * Goes only to the locally held error listener, NO_OP until setErrorListener is called.
     */
    public void notifyError(int errno, String errmsg) {
        errorListener.onError(errno, errmsg);
    }

    public void pause() {
        manager.pause();
        playbackListener.onPause();
    }

    public void release() {
        manager.release();
        playbackListener.onEnd();
    }

    /**
     * The new config replaces the one start() and seekTo() read f_seekTo from, and listeners get
     * onRestart.
     */
    public void setConfig(ConfigVideo configVideo) {
        this.config = configVideo;
        manager.setConfig(configVideo);
        playbackListener.onRestart();
    }

    public void resume() {
        manager.resume();
        playbackListener.onResume();
    }

    public void seek(long position) {
        manager.seek(position);
    }

    public void report(String msg) {
        reporter.onMessage(msg);
    }

    public void setMuted(boolean mute) {
        manager.setMuted(mute);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Kept locally for report and also handed to the backend.
     */
    public void setReporter(PlayerListener listener) {
        reporter = listener;
        manager.setPlayerListener(listener);
    }

    public void setLooping(boolean loop) {
        manager.setLooping(loop);
    }

    public void prepare() {
        manager.prepare();
    }

    /**
     * Kept here for notifyError and also handed to the backend.
     */
    public void setErrorListener(VideoPlayerListener listener) {
        errorListener = listener;
        manager.setErrorListener(listener);
    }

    /**
     * With a pending f_seekTo of 30000, this calls seekTo(30000). The value is non-zero, so the
     * backend seeks to 30000 and onStart fires. Without a pending seek, the backend starts
     * directly.
     */
    public void start() {
        if (config.f_seekTo > 0) {
            seekTo(config.f_seekTo);
        } else {
            manager.start();
            playbackListener.onStart();
        }
        // Cleared on both paths, so a later start() does not seek to the same position again.
        config.f_seekTo = 0;
    }

    /**
     * Plays again from a position: 0 starts from the beginning (or the pending config seek).
     */
    public void playAt(long position) {
        // Zero or negative positions go through start(), which still honours a pending config
        // seek.
        if (position > 0) {
            seekTo(position);
        } else {
            start();
        }
    }

    public void seekTo(long seek) {
        // seekTo(0) with a pending f_seekTo of 30000 seeks to 30000 and clears it. seekTo(0) with
        // nothing pending seeks to 0, and a non-zero seek always wins.
        if (config.f_seekTo > 0 && seek == 0) {
            manager.seekTo(config.f_seekTo);
            config.f_seekTo = 0;
        } else {
            manager.seekTo(seek);
        }
        // Fires on both paths. start() with a pending seek reaches this through seekTo, so
        // onStart fires once.
        playbackListener.onStart();
    }

}
