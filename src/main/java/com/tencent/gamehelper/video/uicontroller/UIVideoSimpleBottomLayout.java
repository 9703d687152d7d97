/*
 * Draws a player overlay with a top bar (back, title, share), a bottom bar (play/pause checkbox,
 * seek bar, position and duration labels), a play button and mBiliView. A java.util.Timer fires
 * every second off the main thread and sends a message to a main-looper handler, which calls
 * updateProgress to refresh the labels and the bar. Player events start or stop that timer through
 * startProgressTimer and stopProgressTimer, which also keep the checkbox and play button in line
 * with whether the player is paused or running. User drags on the seek bar seek the player, and
 * share and bili_btn clicks go to an OnActionListener.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import bili.Layouts;
import bili.MiscUtils;
import bili.PlaybackListener;
import bili.VideoPlayerListener;
import bili.StatusBarUtil;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class UIVideoSimpleBottomLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.cb_controller)
    CheckBox mCbController;
    @BindView(ViewIds.tv_total_time)
    TextView mTvTotalTime;
    @BindView(ViewIds.tv_play_time)
    TextView mTvPlayTime;
    @BindView(ViewIds.sb_progress)
    SeekBar mSbProgress;
    @BindView(ViewIds.tv_title)
    TextView mTvTitle;
    @BindView(ViewIds.iv_play)
    ImageView mIvPlay;
    @BindView(ViewIds.iv_share)
    ImageView mIvShare;
    @BindView(ViewIds.bili_view)
    View mBiliView;
    @BindView(ViewIds.bili_btn)
    Button mBiliBtn;

    private VideoPlayer mVideoController;
    private ConfigVideo mConfig;
    /**
     * Receiver of share and bili_btn clicks; while null, those clicks do nothing.
     */
    private OnActionListener mListener;

    /**
     * Total duration in milliseconds, read lazily from the player; 0 means unknown, and
     * stopProgressTimer resets it so the next read asks again.
     */
    private long mDuration;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * While true, the play button stays hidden where it would otherwise appear; startProgressTimer
     * clears it after using it once.
     */
    private boolean mPlayPending = false;

    /**
     * Reacts only to drags by the user, since updateProgress's own setProgress calls arrive with
     * fromUser false.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mVideoController != null) {
                // Progress becomes a fraction of the duration: 50 of max 100 with a 120000 ms
                // video gives 0.5, so the label and the seek target are 60000 ms.
                double progressRate = progress * 1.0 / seekBar.getMax();
                if (mDuration == 0L) {
                    mDuration = mVideoController.getTotalDuration();
                }
                mTvPlayTime.setText(MiscUtils.formatDuration((long) (mDuration * progressRate)));
                mTvTotalTime.setText(MiscUtils.formatDuration(mDuration));

                mIvPlay.setVisibility(View.GONE);
                mBiliView.setVisibility(View.GONE);
                // Paused players seek in place; playing ones seek then resume; any other state is
                // stopped and sent through seekTo, and the checkbox takes its playing look.
                if (mVideoController.isPaused()) {
                    mVideoController.seek((int) (progressRate * mDuration));
                } else if (mVideoController.isPlaying()) {
                    mVideoController.seek((int) (progressRate * mDuration));
                    mVideoController.resume();
                } else {
                    mVideoController.stop();
                    mVideoController.seekTo((long) (progressRate * mDuration));
                    mCbController.setChecked(true);
                    mIvPlay.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * The player gets both listeners first; after the views are bound, onDestroy sets the title
     * and timer state and updateProgress draws the first labels.
     */
    public UIVideoSimpleBottomLayout(Context context, ConfigVideo config, VideoPlayer controller) {
        super(context);
        this.mConfig = config;
        this.mVideoController = controller;
        this.mVideoController.setPlaybackListener(mPlayerStateListener);
        this.mVideoController.setErrorListener(mVideoListener);

        LayoutInflater.from(context).inflate(Layouts.layout_video_simple_bottom, this, true);
        ButterKnife.bind(this);

        findViewById(ViewIds.btn_back).setOnClickListener(this);
        findViewById(ViewIds.top_bar).setOnClickListener(this);
        findViewById(ViewIds.bottom_bar).setOnClickListener(this);
        findViewById(ViewIds.bili_btn).setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // Pads the top content by the status bar height so the top bar sits below it.
        findViewById(ViewIds.top_content).setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);

        mCbController.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(mSeekListener);

        onDestroy();
        updateProgress();
    }

    /**
     * Both bars slide by this height, taken from top_bar; before layout it is 0 and the slide
     * moves nothing.
     */
    private int getBottomBarHeight() {
        return findViewById(ViewIds.top_bar).getHeight();
    }

    private void pausePlayback() {
        mVideoController.pause();
        mIvPlay.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.pause();
        }
    }

    private void togglePlay() {
        // TVKManager reports a paused video through isPlaying, BiliPlayerManager through isPaused.
        if (mVideoController.isPlaying() || mVideoController.isPaused()) {
            mVideoController.resume();
        } else {
            mVideoController.start();
        }
        mIvPlay.setVisibility(View.GONE);
        mCbController.setChecked(true);
        if (callback != null) {
            callback.play();
        }
    }

    /**
     * Prepare, pause and stop end the timer; start, resume and end start it, and start and end
     * also mark the checkbox as playing and hide the play button and mBiliView.
     */
    private PlaybackListener mPlayerStateListener = new PlaybackListener() {
        @Override
        public void onPrepare() {
            stopProgressTimer();
        }

        @Override
        public void onEnd() {
            startProgressTimer();
            mCbController.setChecked(true);
            mIvPlay.setVisibility(View.GONE);
            mBiliView.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            stopProgressTimer();
        }

        @Override
        public void onResume() {
            startProgressTimer();
        }

        @Override
        public void onStart() {
            startProgressTimer();
            mCbController.setChecked(true);
            mIvPlay.setVisibility(View.GONE);
            mBiliView.setVisibility(View.GONE);
        }

        @Override
        public void onStop() {
            stopProgressTimer();
        }
    };

    /**
     * Completion and error are posted through handler, so the timer and views change there, not on
     * the reporting thread; completion shows mBiliView, an error hides the play button.
     */
    private VideoPlayerListener mVideoListener = new VideoPlayerListener() {

        @Override
        public void onCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    showBiliView();
                }
            });
        }

        @Override
        public void onError(int code, String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    mIvPlay.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onSourceChanged(String source) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Cancels the timer and task and clears mDuration. Unless the player is paused, it also
     * unchecks the checkbox and shows the play button, or hides it while mPlayPending is set; a
     * paused player keeps both as they were.
     */
    private void stopProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = null;
        mDuration = 0;
        if (!mVideoController.isPaused()) {
            mCbController.setChecked(false); //design: select: play, unselect: pause
            if (!mPlayPending) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
            }
        }
    }

    private void showBiliView() {
        if (mConfig.f_source == 2) {
            mBiliView.setVisibility(View.VISIBLE);
        }
    }

    private void startProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // A new Timer is made each time, since a cancelled java.util.Timer cannot schedule again.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(0);
            }
        };
        // No first delay and a 1000 ms period: the labels update at once and then about every
        // second.
        mTimer.schedule(mTimerTask, 0, 1000);

        VideoManager.MediaState state = mVideoController.getState();
        // Not paused and not in START, RESUME or RESTART counts as idle: the play button shows
        // unless mPlayPending hides it once. Otherwise the checkbox shows playing and the button
        // hides.
        if (!mVideoController.isPaused()
                && state != VideoManager.MediaState.START
                && state != VideoManager.MediaState.RESUME
                && state != VideoManager.MediaState.RESTART) {
            if (!mPlayPending) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
                mPlayPending = false;
            }
        } else {
            mCbController.setChecked(true);
            mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Runs updateProgress on the main thread for each tick the timer thread sends, since views
     * must not be touched from the timer thread.
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * The position label uses the current position, scaled to the bar. For example, 30000 of
     * 120000 with max 100 gives 25.
     */
    private synchronized void updateProgress() {
        long currentPosition = mVideoController.getCurrentPosition();
        if (mDuration == 0L) {
            mDuration = mVideoController.getTotalDuration();
        }
        mTvPlayTime.setText(MiscUtils.formatDuration(currentPosition));
        mTvTotalTime.setText(MiscUtils.formatDuration(mDuration));

        // With an unknown or zero duration the bar stays at 0 instead of dividing by zero.
        int progress = 0;
        if (mDuration > 0L) {
            progress = (int) (currentPosition * 1.0 / mDuration * mSbProgress.getMax());
        }
        mSbProgress.setProgress(progress);
    }

    @Override
    protected void show() {
        // Slides the top bar up and the bottom bar down by the top bar's height, starting from
        // rest, over 150 ms with acceleration; animatorListener receives the set's events.
        int distance = getBottomBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(ViewIds.top_bar);
        View bottomView = findViewById(ViewIds.bottom_bar);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0, -distance);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, distance);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();
    }

    @Override
    protected void hide() {
        // Moves both bars from those offset positions back to rest with the same timing and
        // listener.
        int distance = getBottomBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(ViewIds.top_bar);
        View bottomView = findViewById(ViewIds.bottom_bar);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", -distance, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", distance, 0);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();
    }

    @Override
    public void initViews() {
        // Stops the timer and, for a player that is not paused, returns the checkbox and play
        // button to their idle look.
        stopProgressTimer();
    }

    @Override
    public void bind(ConfigVideo config) {
        if (config != null) {
            this.mConfig = config;
        }
    }

    @Override
    public void onDestroy() {
        mTvTitle.setText("" + mConfig.title);
        // A paused player gets a running timer; any other state stops it.
        if (mVideoController.isPaused()) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            //返回
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (id == ViewIds.cb_controller) {
            //播放暂停
            if (mVideoController != null) {
                // A CheckBox flips its checked state before the click listener runs, so checked
                // here means the user asked to play.
                if (mCbController.isChecked()) {
                    togglePlay();
                } else {
                    pausePlayback();
                }
            }
        } else if (id == ViewIds.iv_play) {
            //播放
            togglePlay();
        } else if (id == ViewIds.top_bar || id == ViewIds.bottom_bar) {
            //上下栏的点击不处理
        } else if (id == ViewIds.iv_share) {
            //分享
            if (mListener != null) {
                mListener.onShare();
            }
        } else if (id == ViewIds.bili_btn) {
            if (mListener != null) {
                mListener.onBili();
            }
        }
    }

    public void setListener(OnActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for the share button and bili_btn, each called from onClick.
     */
    public interface OnActionListener {
        void onShare();

        void onBili();
    }
}
