/*
 * Runs an overlay for an immersive video that shows a play icon and a progress bar over a
 * VideoPlayer. The player's playback and error callbacks start or stop a Timer. Every 500 ms the
 * Timer posts to a main-looper handler, which recomputes the bar from the position and duration.
 * Stopping the timer also decides whether the play icon shows. Tapping the icon starts or resumes
 * playback and reports to the inherited callback. Shared state is the timer and task pair, the
 * cached duration and the one-shot suppressPlayIcon flag.
 */
package com.tencent.gamehelper.immersionvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bili.IdRes2;
import bili.LayoutRes;
import bili.PlaybackListener;
import bili.VideoPlayerListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class ImmersionVideoControllerLayout extends UIBaseLayout implements View.OnClickListener {

    private ConfigVideo videoConfig;

    private VideoPlayer videoController;

    @BindView(IdRes2.iv_play) ImageView mIvPlay;

    @BindView(IdRes2.sb_progress) ProgressBar mSbProgress;

    private TimerTask progressTask;
    private Timer progressTimer;

    /**
     * When true, the play icon stays hidden where it would otherwise show; startProgressTimer
     * clears it after hiding the icon once.
     */
    private boolean suppressPlayIcon;
    /**
     * Cached total length, where 0 means not yet known, so updateProgress asks the player again;
     * stopProgressTimer resets it to 0.
     */
    private long duration;

    public ImmersionVideoControllerLayout(Context context, ConfigVideo videoConfig, VideoPlayer player) {
        super(context);

        this.videoConfig = videoConfig;
        this.videoController = player;
        this.suppressPlayIcon = Boolean.FALSE;
        // Both listener fields get their values at declaration, and field initialisers run before
        // this body, so they are already non-null here.
        videoController.setPlaybackListener(lifecycleListener);
        videoController.setErrorListener(playerListener);

        LayoutInflater.from(context).inflate(LayoutRes.layout_immersion_video_controller, this);
        // Binding has to follow inflation because it looks up iv_play and sb_progress inside this
        // view, and mIvPlay is used right after.
        ButterKnife.bind(this);

        mIvPlay.setOnClickListener(this);

        // Sets the timer from the player's state before anything is drawn, then fills the bar
        // once.
        onDestroy();
        updateProgress();
    }

    @Override
    public void initViews() {
        stopProgressTimer();
    }

    @Override
    protected void show() {

    }

    @Override
    protected void hide() {

    }

    @Override
    public void bind(ConfigVideo config) {

    }

    @Override
    public void onDestroy() {
        // A paused player gets a running timer; any other state gets a stopped timer, which may
        // also show the play icon.
        if (videoController.isPaused()) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.iv_play){
            togglePlay();
        }
    }

    /**
     * A playing player gets resume and one that is neither playing nor paused gets start; a paused
     * player gets no call here. In every case the icon is hidden and the callback, if set, is
     * told.
     */
    private void togglePlay() {
        if(videoController.isPlaying()){
            videoController.resume();
        }
        else if (!videoController.isPaused()){
            videoController.start();
        }
        mIvPlay.setVisibility(View.GONE);
        if(callback != null) {
            callback.play();
        }
    }

    /**
     * Cancels the timer and task, drops the timer and resets duration so the next update re-reads
     * it. Unless the player is paused, the icon shows, or stays hidden while suppressPlayIcon is
     * set.
     */
    private void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        if (this.progressTask != null) {
            progressTask.cancel();
        }

        progressTimer = null;
        duration = Long.valueOf(0);
        if (!videoController.isPaused()) {
            if (!suppressPlayIcon) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
            }
        }
    }

    private void startProgressTimer() {
        // Any earlier timer and task are cancelled first so two timers never post at the same
        // time.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        progressTimer = new Timer();

        progressTask = new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(0);
            }
        };

        // The first tick runs at once, then one every 500 ms on the Timer's own thread; the task
        // only sends a message, so view work stays on the main thread.
        progressTimer.schedule(progressTask, 0, 500);

        VideoManager.MediaState playbackState = videoController.getState();

        // Paused, RESUME, START and RESTART hide the icon; other states show it unless suppressed,
        // and a suppression is used up here.
        if (videoController.isPaused() || playbackState == VideoManager.MediaState.RESUME
                || playbackState == VideoManager.MediaState.START || playbackState == VideoManager.MediaState.RESTART) {
            mIvPlay.setVisibility(View.GONE);
        } else {
            if (!suppressPlayIcon) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
                suppressPlayIcon = false;
            }
        }

    }

    private VideoManager.MediaState defaultState = VideoManager.MediaState.NONE;

    /**
     * Completion, pause and stop end progress updates; start, restart and resume begin them, and
     * start and restart also hide the icon.
     */
    private PlaybackListener lifecycleListener = new PlaybackListener() {
        @Override
        public void onComplete() {
            stopProgressTimer();
        }

        @Override
        public void onPause() {
            stopProgressTimer();
        }

        @Override
        public void onStart() {
            startProgressTimer();
            mIvPlay.setVisibility(View.GONE);
        }

        @Override
        public void onRestart() {
            startProgressTimer();
            mIvPlay.setVisibility(View.GONE);
        }

        @Override
        public void onResume() {
            startProgressTimer();
        }

        @Override
        public void onStop() {
            stopProgressTimer();
        }
    };

    /**
     * Completion and error reach the views through a post on the inherited handler rather than
     * touching them directly; an error also hides the icon after stopping.
     */
    private VideoPlayerListener playerListener = new VideoPlayerListener() {
        @Override
        public void onCompletion() {
            //已經播放完
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                }
            });
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int what, String msg) {
            //播放出错
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    mIvPlay.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onSourceChanged(String newSrc) {

        }
    };

    /**
     * Tied to the main looper so updateProgress runs on the UI thread whatever thread sent the
     * message; the message content is ignored.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * Sets the bar from the current position over duration, scaled to the bar's max. For example,
     * 30000 of 120000 with max 100 gives 25. While the duration is 0 or negative, the bar
     * shows 0.
     */
    private synchronized void updateProgress() {
        long position = this.videoController.getCurrentPosition();
        if (duration == 0) {
            duration = this.videoController.getDuration();
        }
        // The local copy shadows the field so the check and the division use one value.
        long duration = this.duration;
        int progress = 0;
        if (duration > 0) {
            // Division in double keeps the fraction from truncating to 0 before scaling; the cast
            // then truncates, so 0.999 of a max of 100 gives 99.
            progress = (int) ((position * 1.0d / duration) * mSbProgress.getMax());
        }
        mSbProgress.setProgress(progress);
    }
}
