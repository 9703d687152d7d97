/*
 * Drives small-screen video controls: a play checkbox, a play icon, a seek bar with a
 * position/total timer, a title, and a panel that appears only for f_source 2. The constructor
 * puts a PlaybackListener and an error listener on the VideoPlayer, inflates and binds the views,
 * then calls onDestroy and updateProgress to draw the first state. While playback runs,
 * startProgressTimer schedules a Timer that messages uiHandler every 500 ms, and uiHandler calls
 * updateProgress on the main thread. Pause, stop, end and errors call stopProgressTimer. Seek-bar
 * drags map the bar position onto lastDuration, then seek, resume or restart the player depending
 * on its state.
 */
package com.tencent.gamehelper.video.uicontroller;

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

import bili.ActionListener;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.PlaybackListener;
import bili.VideoPlayerListener;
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

public class UISmallVdoLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.cbController)
    CheckBox mCbController;
    @BindView(ViewIds.tvTimer)
    TextView mTvTimer;
    @BindView(ViewIds.sbProgress)
    SeekBar mSbProgress;
    @BindView(ViewIds.tvSmallTitle)
    TextView mTvTitle;
    @BindView(ViewIds.ivPlay)
    ImageView mIvPlay;
    @BindView(ViewIds.viewBili)
    View mBiliView;
    @BindView(ViewIds.btnBili)
    Button mBiliBtn;
    /**
     * Cached player.getTotalDuration(), used as the total for the timer text and for seek math.
     * 0 means it has not been read yet; it is read lazily and reset to 0 by stopProgressTimer.
     */
    private long lastDuration;
    /**
     * Runs progressTask off the main thread; at most one timer is live, because startProgressTimer
     * cancels the previous one first.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private ConfigVideo config;
    private VideoPlayer player;
    private ActionListener actionListener = ActionListener.NO_OP;
    private SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags cause a seek. Changes made by setProgress in updateProgress arrive
            // with fromUser false and return here.
            if (!fromUser || player == null) {
                return;
            }
            // Example: progress 250 on a max of 1000 with lastDuration 120000 gives rate 0.25, a
            // timer of formatDuration(30000)/formatDuration(120000), and a seek to 30000.
            double rate = progress * 1.0 / seekBar.getMax();
            if (lastDuration == 0) {
                lastDuration = player.getTotalDuration();
            }
            mTvTimer.setText(MiscUtils.formatDuration((long) (lastDuration * rate))
                    + "/" + MiscUtils.formatDuration(lastDuration));
            mIvPlay.setVisibility(GONE);
            mBiliView.setVisibility(GONE);
            // A paused player only moves. A playing one moves and is resumed. One in neither state
            // is stopped unless f_source is 2, then positioned with seekTo and shown as playing.
            if (player.isPaused()) {
                player.seek((int) (lastDuration * rate));
            } else if (player.isPlaying()) {
                player.seek((int) (lastDuration * rate));
                player.resume();
            } else {
                int type = config.f_source;
                ConfigVideo configVideo = config;
                if (type != 2) {
                    player.stop();
                }
                player.seekTo((long) (lastDuration * rate));
                mCbController.setChecked(true);
                mIvPlay.setVisibility(GONE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // do nothing
        }
    };
    /**
     * Events that halt playback stop the timer, and events that start or resume it restart the
     * timer.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onEnd() {
            stopProgressTimer();
        }

        @Override
        public void onRestart() {
            startProgressTimer();
            // Start and restart also hide the play icon and the panel, so the panel from a
            // finished video disappears when it plays again.
            mCbController.setChecked(true);
            mIvPlay.setVisibility(GONE);
            mBiliView.setVisibility(GONE);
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
            mIvPlay.setVisibility(GONE);
            mBiliView.setVisibility(GONE);
        }

        @Override
        public void onStop() {
            stopProgressTimer();
        }
    };
    private VideoPlayerListener videoEventListener = new VideoPlayerListener() {

        @Override
        public void onStart() {
            // do nothing
        }

        @Override
        public void onPause() {
            // do nothing
        }

        @Override
        public void onSourceChanged(String source) {
            // do nothing
        }

        @Override
        public void onCompletion() {
            // The work is posted through handler instead of running inside the callback;
            // completion also shows the panel for f_source 2 videos.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    showBiliView();
                }
            });
        }

        @Override
        public void onError(int what, String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                }
            });
        }
    };

    public UISmallVdoLayout(Context context, ConfigVideo configVideo, VideoPlayer videoManager) {
        super(context);
        this.config = configVideo;
        this.player = videoManager;
        videoManager.setPlaybackListener(playbackListener);
        player.setErrorListener(videoEventListener);
        LayoutInflater.from(context)
                .inflate(LayoutIds.layoutSmall, this, true);
        // Must come after inflate, because the binding needs the views just inflated into this
        // layout.
        ButterKnife.bind(this);

        findViewById(ViewIds.btnBack).setOnClickListener(this);
        findViewById(ViewIds.btnInfo).setOnClickListener(this);

        findViewById(ViewIds.toolbarTop).setOnClickListener(this);
        findViewById(ViewIds.toolbarBottom).setOnClickListener(this);
        findViewById(ViewIds.btnBili).setOnClickListener(this);
        mCbController.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(progressChangeListener);

        // onDestroy sets the title and starts or stops the timer from the player's paused state.
        // updateProgress then draws the position at once instead of waiting for the first tick.
        onDestroy();
        updateProgress();

        // hidefull hides only the info button; its click handling stays wired.
        if (this.config.hidefull) {
            findViewById(ViewIds.btnInfo).setVisibility(GONE);
        }
    }

    /**
     * The timer text shows the current position over lastDuration. With lastDuration 0 the seek bar
     * is set to 0.
     */
    private synchronized void updateProgress() {
        long progress = player.getCurrentPosition();
        if (lastDuration == 0) {
            lastDuration = player.getTotalDuration();
        }
        mTvTimer.setText(
                MiscUtils.formatDuration(progress) + "/" + MiscUtils.formatDuration(lastDuration));
        // This is an integer quotient. It is 1 once the position reaches the total, as with
        // progress 90000 and lastDuration 90000, and 0 before that, as with 45000.
        int scale = (int) ((progress * 1.0) / lastDuration);
        if (scale == 1) {
            showBiliView();
        }
        // Example: progress 30000 of 120000 on a max of 1000 sets the bar to 250.
        int percentage = lastDuration > 0 ? (int) ((progress * 1.0) / lastDuration * mSbProgress.getMax()) : 0;
        mSbProgress.setProgress(percentage);
    }

    private int getBottomBarHeight() {
        return findViewById(ViewIds.toolbarTop).getHeight();
    }

    @Override
    protected void show() {
        // Slides the top bar up and the bottom bar down by the top toolbar's height over 150 ms,
        // starting from offset 0; hide runs the same moves back to 0.
        int height = getBottomBarHeight();
        AnimatorSet times = new AnimatorSet();
        View topToolbar = findViewById(ViewIds.toolbarTop);
        View bottomToolbar = findViewById(ViewIds.toolbarBottom);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topToolbar, "translationY", 0, -height);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", 0, height);
        times.addListener(animatorListener);
        times.setInterpolator(new AccelerateInterpolator());
        times.playTogether(topAnim, bottomAnim);
        times.setDuration(150L).start();
    }

    @Override
    protected void hide() {
        int height = getBottomBarHeight();
        AnimatorSet times = new AnimatorSet();
        View topToolbar = findViewById(ViewIds.toolbarTop);
        View bottomToolbar = findViewById(ViewIds.toolbarBottom);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topToolbar, "translationY", -height, 0);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", height, 0);
        times.addListener(animatorListener);
        times.setInterpolator(new AccelerateInterpolator());
        times.playTogether(topAnim, bottomAnim);
        times.setDuration(150L).start();
    }

    @Override
    public void initViews() {
        // Only stops the progress timer, which also resets lastDuration and, unless the player is
        // paused, shows the stopped controls.
        stopProgressTimer();
    }

    @Override
    public void bind(ConfigVideo config) {
        // A null argument keeps the old config, and onDestroy must run again before the title
        // changes.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void onDestroy() {
        // Appending the empty string turns a null title into the text "null" instead of passing
        // null to setText.
        mTvTitle.setText(config.title + "");
        // A paused player gets the timer started. Any other state stops it, which unchecks the
        // controller and shows the play icon.
        if (player.isPaused()) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == ViewIds.btnBack) {
            actionListener.onBack();
        } else if (resId == ViewIds.btnInfo) {
            actionListener.onInfo();
        } else if (resId == ViewIds.cbController) {
            // The checkbox has already toggled when onClick runs, so checked means the user asked
            // to play and unchecked means pause.
            if (player != null) {
                if (mCbController.isChecked()) {
                    togglePlay();
                } else {
                    pausePlayback();
                }
            }
        } else if (resId == ViewIds.ivPlay) {
            // The play icon plays whatever the checkbox shows.
            togglePlay();
        } else if (resId == ViewIds.toolbarTop) {
            // do nothing
        } else if (resId == ViewIds.toolbarBottom) {
            // do nothing
        } else if (resId == ViewIds.btnBili) {
            actionListener.onBili();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    private void pausePlayback() {
        // Shows the play icon and tells callback when it is set; the checkbox stays as the user's
        // click left it.
        player.pause();
        mIvPlay.setVisibility(VISIBLE);
        if (callback != null) {
            callback.pause();
        }
    }

    /**
     * Playing or paused leads to resume; neither leads to start.
     */
    private void togglePlay() {
        // TVKManager reports a paused video through isPlaying, BiliPlayerManager through isPaused.
        if (player.isPlaying() || player.isPaused()) {
            player.resume();
        } else {
            player.start();
        }
        // Whichever branch ran, the controls switch to the playing look, and callback, when set,
        // is told to play.
        mIvPlay.setVisibility(GONE);
        mCbController.setChecked(true);
        if (callback != null) {
            callback.play();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // lastDuration is set to 0 further down, so the next updateProgress reads the total
            // again.
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTimer = null;
        lastDuration = 0;
        // A paused player keeps its current controls; otherwise the controller is unchecked and
        // the play icon is shown.
        if (!player.isPaused()) {
            mCbController.setChecked(false);
            mIvPlay.setVisibility(VISIBLE);
        }
    }

    private void showBiliView() {
        // The panel shows only for f_source 2 and then replaces the play icon; other sources leave
        // both views as they are.
        if (config.f_source == 2) {
            mBiliView.setVisibility(VISIBLE);
            mIvPlay.setVisibility(GONE);
        }
    }

    private void startProgressTimer() {
        // Cancelling any earlier timer and task first keeps one ticker running, so repeated starts
        // do not multiply updates.
        if (progressTimer != null) {
            progressTimer.cancel();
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
                // Only the main thread may touch views, so the task just sends message 0, and
                // updateProgress runs on the main looper.
                uiHandler.sendEmptyMessage(0);
            }
        };
        // The first tick comes at once, then one every 500 ms until cancelled.
        progressTimer.schedule(progressTask, 0, 500);

        VideoManager.MediaState state = player.getState();
        // Paused, START, RESUME and RESTART show the controller checked and the icon hidden. Any
        // other state shows the icon and leaves the checkbox unchanged.
        if (player.isPaused() || state == VideoManager.MediaState.START
                || state == VideoManager.MediaState.RESUME || state == VideoManager.MediaState.RESTART) {
            mCbController.setChecked(true);
            mIvPlay.setVisibility(GONE);
        } else {
            mIvPlay.setVisibility(VISIBLE);
        }
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, triggers updateProgress.
            super.handleMessage(msg);
            updateProgress();
        }
    };
}
