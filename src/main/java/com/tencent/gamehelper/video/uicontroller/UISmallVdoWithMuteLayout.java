/*
 * Keeps an always-visible overlay on a small video: a play button, a mute toggle and a seconds
 * countdown of the remaining time. The constructor registers a playback listener and an error
 * listener on the player, then starts the countdown. Player events reapply the mute state, restart
 * the countdown and show or hide the play button. refreshCountdown polls the player through a
 * main-looper handler until it reports a total duration, then startCountdown runs a ValueAnimator
 * that writes the remaining seconds to mTvTimer. Completion shows mBiliView when the config's
 * f_source is 2, and the mute choice lives in a static field shared by every instance.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import bili.Drawables;
import bili.ExitHandler;
import bili.Layouts;
import bili.MiscUtils;
import bili.PlaybackListener;
import bili.VideoPlayerListener;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

/**
 * 功能描述：一个辅助控制的layout，不隐藏，控制视频播放和静音并显示倒计时
 */
@SuppressLint("ViewConstructor")
public class UISmallVdoWithMuteLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.iv_play)
    AppCompatImageView mIvPlay;
    @BindView(ViewIds.tv_timer)
    TextView mTvTimer;
    @BindView(ViewIds.bili_view)
    View mBiliView;
    @BindView(ViewIds.bili_btn)
    Button mBiliBtn;
    @BindView(ViewIds.iv_mute)
    AppCompatImageView mIvMute;

    private VideoPlayer mVideoController;
    private ConfigVideo mConfig;
    private ExitHandler mExitHandler = ExitHandler.NO_OP;

    /**
     * Static, so one mute choice is shared by all instances of this layout; each iv_mute click
     * flips it, and applyMute pushes it into the current config and player.
     */
    public static Boolean mMuteState = true;

    //used for countdown
    private long mEndTime = 0L;
    /**
     * Non-null while a countdown runs; startCountdown returns early while it is set, and
     * cancelCountdown clears it so a later call can start again.
     */
    private ValueAnimator mCountdownAnimator = null;
    /**
     * Each message reruns refreshCountdown on the main thread, which is how the layout keeps
     * asking the player for its duration until one is known.
     */
    private Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshCountdown();
        }
    };

    public UISmallVdoWithMuteLayout(Context context, ConfigVideo config, VideoPlayer controller) {
        super(context);
        this.mConfig = config;
        this.mVideoController = controller;
        this.mVideoController.setPlaybackListener(mPlayerStateListener);
        this.mVideoController.setErrorListener(mVideoListener);

        LayoutInflater.from(context).inflate(Layouts.layout_small_video_with_mute, this, true);
        ButterKnife.bind(this);
        findViewById(ViewIds.bili_btn).setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        // The first icon comes from config.mute; the static mMuteState reaches the config and
        // player only once applyMute runs.
        if (mConfig.mute) {
            mIvMute.setImageResource(Drawables.ic_mute);
        } else {
            mIvMute.setImageResource(Drawables.ic_unmute);
        }
        mIvMute.setOnClickListener(this);
        onDestroy();
        refreshCountdown();
    }

    private void togglePlay() {
        // TVKManager reports a paused video through isPlaying, BiliPlayerManager through isPaused.
        if (mVideoController.isPlaying() || mVideoController.isPaused()) {
            mVideoController.resume();
        } else {
            mVideoController.start();
        }
        mIvPlay.setVisibility(GONE);
        if (callback != null) {
            callback.play();
        }
    }

    /**
     * Copies the shared mMuteState into mConfig.mute and the player, then picks the icon from the
     * config value it just wrote, so icon, config and player agree.
     */
    private void applyMute() {
        mConfig.mute = mMuteState;
        mVideoController.setMuted(mMuteState);
        if (mConfig.mute) {
            mIvMute.setImageResource(Drawables.ic_mute);
        } else {
            mIvMute.setImageResource(Drawables.ic_unmute);
        }
    }

    private void showBiliView() {
        // Only a config with f_source equal to 2 gets mBiliView, and then the play button is
        // hidden with it; other sources leave both views unchanged.
        if (mConfig.f_source == 2) {
            mBiliView.setVisibility(VISIBLE);
            mIvPlay.setVisibility(GONE);
        }
    }

    /**
     * Start, resume and end events reapply the mute state, refresh the countdown and hide the play
     * button, and start and end also hide mBiliView. Prepare, pause and stop only show the play
     * button; whether a running countdown stops is left to its own per-frame state check.
     */
    private PlaybackListener mPlayerStateListener = new PlaybackListener() {
        @Override
        public void onPrepare() {
            mIvPlay.setVisibility(VISIBLE);
        }

        @Override
        public void onEnd() {
            refreshCountdown();
            applyMute();
            mIvPlay.setVisibility(GONE);
            mBiliView.setVisibility(GONE);
        }

        @Override
        public void onPause() {
            mIvPlay.setVisibility(VISIBLE);
        }

        @Override
        public void onResume() {
            refreshCountdown();
            applyMute();
            mIvPlay.setVisibility(GONE);
        }

        @Override
        public void onStart() {
            applyMute();
            refreshCountdown();
            mIvPlay.setVisibility(GONE);
            mBiliView.setVisibility(GONE);
        }

        @Override
        public void onStop() {
            mIvPlay.setVisibility(VISIBLE);
        }
    };

    /**
     * onCompletion posts showBiliView through the handler field instead of running it on the
     * reporting thread; the other callbacks keep the NoOpListener behaviour.
     */
    private VideoPlayerListener mVideoListener = new VideoPlayerListener.NoOpListener() {
        @Override
        public void onCompletion() {
            handler.post(() -> showBili());
        }

        private void showBili() {
            showBiliView();
        }
    };

    /**
     * mEndTime caches the player's total duration in milliseconds, 0 meaning not yet known. Once
     * non-zero it stays until initViews clears it, so a new video needs initViews before its
     * countdown uses the new length.
     */
    private synchronized void refreshCountdown() {
        if (mEndTime == 0) {
            mEndTime = mVideoController.getTotalDuration();
        }
        if (mEndTime == 0) {
            // The message carries no delay, so the retry runs on the next pass of the main looper
            // and repeats until the player reports a duration or initViews removes the pending
            // message.
            mUpdateHandler.sendEmptyMessage(0);//invoke for next refresh
        } else {
            startCountdown();
        }
    }

    @Override
    public boolean canHide() {
        return false;
    }

    @Override
    public void initViews() {
        // Clears the cached end time, the animator and a pending poll, so that the next
        // refreshCountdown starts a fresh countdown and a released layout stops polling.
        mEndTime = 0;
        cancelCountdown();
        mUpdateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bind(ConfigVideo config) {
        if (config != null) {
            this.mConfig = config;
        }
    }

    @Override
    protected void scheduleHide(int duration) {
        // do nothing
    }

    /**
     * 一直显示
     */
    @Override
    protected void show() {
    }

    /**
     * 一直显示
     */
    @Override
    protected void hide() {
    }

    /**
     * Cancels the animator, drops its update listener so no late frame writes mTvTimer, and nulls
     * the field so startCountdown's guard lets a new countdown start.
     */
    public void cancelCountdown() {
        if (mCountdownAnimator != null) {
            mCountdownAnimator.cancel();
            mCountdownAnimator.removeAllUpdateListeners();
            mCountdownAnimator = null;
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.iv_play) {
            //播放
            togglePlay();
        } else if (id == ViewIds.bili_btn) {
            mExitHandler.exit();
        } else if (id == ViewIds.iv_mute) {
            mMuteState = !mMuteState;
            applyMute();
        }
    }

    public void startCountdown() {
        if (mCountdownAnimator != null) {
            return;
        }

        // Remaining milliseconds plus 500, rounded to seconds. For example, end 10000 and position
        // 3200 give (6800 + 500) / 1000 = 7.3, so 7 seconds.
        int seconds = Math.round((mEndTime - mVideoController.getCurrentPosition() + 500) / 1000f);

        // A negative count means the position is past mEndTime by more than a second: end 10000
        // and position 11600 give round(-1.1) = -1, so no countdown starts.
        if (seconds < 0) {
            return;
        }

        // Counts linearly from seconds down to 0 over seconds × 1000 ms, so the value drops by one
        // about every second; 7 seconds run 7000 ms.
        mCountdownAnimator = ValueAnimator.ofInt(seconds, 0);
        mCountdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On each frame the player must be paused or in START, RESUME or RESTART; any
                // other state cancels the countdown and leaves the last text shown.
                if (mVideoController != null &&
                        !mVideoController.isPaused() &&
                        mVideoController.getState() != VideoManager.MediaState.START &&
                        mVideoController.getState() != VideoManager.MediaState.RESUME &&
                        mVideoController.getState() != VideoManager.MediaState.RESTART) {
                    cancelCountdown();
                    return;
                }

                int value = -1;
                Object animatedValue = animation.getAnimatedValue();
                if (animatedValue instanceof Integer) {
                    value = (int) animatedValue;
                }
                // Frames arrive far more often than once a second, so lastValue lets the text
                // change only when the whole-second value does; a non-Integer value becomes -1 and
                // is skipped.
                if (value < 0 || lastValue == value) {
                    return;
                }
                lastValue = value;
                // The text update is posted to the UI thread and reads lastValue when it runs, not
                // the value seen on this frame.
                ThreadPool.runOnUiThread(() -> updateText());

                if (value == 0) {
                    cancelCountdown();

                    if (mVideoController != null && mVideoController.isPaused()) {
                        mVideoController.stop();
                    }
                }
            }

            private void updateText() {
                String text = MiscUtils.formatDuration(lastValue * 1000L);
                mTvTimer.setText(text);
            }
        });
        mCountdownAnimator.setInterpolator(new LinearInterpolator());
        mCountdownAnimator.setDuration(seconds * 1000);
        mCountdownAnimator.start();
    }
}
