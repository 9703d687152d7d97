/*
 * Full-screen controller for on-demand video, with a title, a seek bar, time text, a play/pause
 * checkbox, a play icon and a source popup, laid out in the same top and bottom bar scheme as
 * UIFullLayout. A Timer posts an empty message to uiHandler on the main looper every 500 ms, and
 * updateProgress then redraws the time text and the seek bar. The PlaybackListener callbacks start
 * or stop that timer. User drags on the seek bar are turned into a player position and a seek. The
 * duration field is a cache shared by the seek listener and updateProgress, and stopProgressTimer
 * resets it to 0. When f_source is 2, reaching the end shows the mBiliView panel.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bili.LayoutIds;
import bili.NumberUtil;
import bili.PlaybackListener;
import bili.VideoPlayerListener;
import bili.Presenter;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UIFullVdoLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.tvTitle)
    TextView mTvTitle;
    @BindView(ViewIds.sbProgress)
    SeekBar mSbProgress;
    @BindView(ViewIds.tvTimer)
    TextView mTvTimer;
    @BindView(ViewIds.cbController)
    CheckBox mCbController;
    @BindView(ViewIds.ivPlay)
    ImageView mIvPlay;
    @BindView(ViewIds.tvSource)
    TextView mTvSource;
    @BindView(ViewIds.btnBili)
    Button mBiliBtn;
    @BindView(ViewIds.viewBili)
    View mBiliView;

    private Context context;
    private ConfigVideo config;
    private VideoPlayer videoPlayer;

    private Presenter presenter = Presenter.DEFAULT;

    private Timer progressTimer;
    private TimerTask progressTask;
    private long duration;

    /**
     * Reacts only to user drags. The new fraction of the bar is scaled by duration: with max 100,
     * progress 25 and duration 200000, the position is 0.25 × 200000 = 50000.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (fromUser && videoPlayer != null) {
                double percent = progress * 1.0 / seekBar.getMax();

                // duration is reset to 0 by stopProgressTimer, so it is re-read lazily here. The
                // player's getDuration is the picture's height, not the length.
                if (duration == 0) {
                    duration = videoPlayer.getTotalDuration();
                }

                long currentPos = (long) (percent * duration);
                String text = NumberUtil.formatDuration(currentPos) + "/"
                        + NumberUtil.formatDuration(duration);

                mTvTimer.setText(text);
                mIvPlay.setVisibility(View.GONE);
                mBiliView.setVisibility(View.GONE);

                // A paused player is only moved and stays paused. A playing player is moved and
                // resumed. Any other state is treated as not running: the player is stopped unless
                // f_source is 2, then seekTo is used and the checkbox is marked as playing.
                if (videoPlayer.isPaused()) {
                    videoPlayer.seek(currentPos);

                } else if (videoPlayer.isPlaying()) {
                    videoPlayer.seek(currentPos);
                    videoPlayer.resume();

                } else {
                    if (config.f_source != 2) {
                        videoPlayer.stop();
                    }

                    videoPlayer.seekTo(currentPos);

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
     * start, restart and resume start the progress timer. pause, end and stop stop it. start and
     * restart also mark the checkbox as playing and hide both the play icon and the bili panel.
     */
    private PlaybackListener playerStateListener = new PlaybackListener() {

        @Override
        public void onEnd() {
            stopProgressTimer();
        }

        @Override
        public void onRestart() {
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
     * Every active callback posts to the inherited handler, so the view changes run on the
     * handler's thread. On error, stopProgressTimer may first show the play icon, and the next
     * line hides it again.
     */
    private VideoPlayerListener videoListener = new VideoPlayerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSourceChanged(String quality) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCbController.setChecked(true);
                    mIvPlay.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onPause() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateSourceText(config.quality);
                }
            });
        }

        @Override
        public void onCompletion() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    showBiliButton();
                }
            });
        }

        @Override
        public void onError(int code, String message) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressTimer();
                    mIvPlay.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Bound to the main looper, so ticks from the timer thread are turned into updateProgress
     * calls on the main thread. The message content is ignored.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * Both listeners are registered before inflation and binding. The seek listener is attached
     * before the first progress draw.
     */
    public UIFullVdoLayout(Context context, ConfigVideo config, VideoPlayer videoPlayer) {
        super(context);

        this.context = context;
        this.config = config;
        this.videoPlayer = videoPlayer;

        this.videoPlayer.setPlaybackListener(playerStateListener);
        this.videoPlayer.setErrorListener(videoListener);

        // inflate the full-screen video layout into this view
        LayoutInflater.from(context).inflate(LayoutIds.fullVdoLayout, this, true);

        // bind views for later use
        ButterKnife.bind(this);

        this.findViewById(ViewIds.backButton).setOnClickListener(this);
        this.findViewById(ViewIds.shareButton).setOnClickListener(this);

        this.findViewById(ViewIds.topBar).setOnClickListener(this);
        this.findViewById(ViewIds.bottomBar).setOnClickListener(this);

        this.findViewById(ViewIds.biliButton).setOnClickListener(this);

        this.mTvSource.setOnClickListener(this);
        this.mCbController.setOnClickListener(this);
        this.mIvPlay.setOnClickListener(this);

        this.mSbProgress.setOnSeekBarChangeListener(seekListener);

        // Sets the title, starts or stops the timer depending on the paused state, and sets the
        // share button visibility. updateProgress then draws the initial position once.
        this.onDestroy();
        this.updateProgress();
        this.updateSourceText(this.config.quality);

        if (!this.config.showShare) {
            this.findViewById(ViewIds.shareButton).setVisibility(GONE);
        }
    }

    private void updateSourceText(String quality) {

        if (this.mTvSource == null) {
            return;
        }

        List<String> subtitles = this.videoPlayer.getSubtitles(quality);

        // Unlike UIFullLayout, the label needs at least two qualities here. With a single quality
        // it is hidden.
        if (subtitles != null && this.config.qualityList.size() > 1) {
            this.mTvSource.setVisibility(View.VISIBLE);
            this.mTvSource.setText(subtitles.get(0));

        } else {
            this.mTvSource.setVisibility(View.GONE);
        }
    }

    /**
     * Does something only when f_source is 2. It then swaps the play icon for the bili panel.
     */
    private void showBiliButton() {

        if (this.config.f_source == 2) {
            this.mBiliView.setVisibility(View.VISIBLE);
            this.mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier timer and task first, so only one ticker runs. The first tick fires
     * immediately and the next ones every 500 ms. If the player is neither paused nor in START,
     * RESUME or RESTART, the play icon is shown; otherwise the checkbox is checked and the icon is
     * hidden.
     */
    private void startProgressTimer() {

        // cancels previous tasks
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }

        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }

        this.progressTimer = new Timer();

        this.progressTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        };

        this.progressTimer.schedule(this.progressTask, 0, 500);

        VideoManager.MediaState state = this.videoPlayer.getState();

        if (!this.videoPlayer.isPaused() && state != VideoManager.MediaState.START
                && state != VideoManager.MediaState.RESUME && state != VideoManager.MediaState.RESTART) {
            mIvPlay.setVisibility(View.VISIBLE);

        } else {
            mCbController.setChecked(true);
            mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized, because it is reached from the constructor and from uiHandler. The cached
     * duration is refilled when it is 0.
     */
    private synchronized void updateProgress() {

        // The current position drives both the timer text and the seek bar.
        long currentTime = this.videoPlayer.getCurrentPosition();

        if (this.duration == 0) {
            this.duration = this.videoPlayer.getTotalDuration();
        }

        this.mTvTimer.setText(NumberUtil.formatDuration(currentTime) + "/"
                + NumberUtil.formatDuration(this.duration));

        double current = currentTime * 1.0;
        int progress = 0;

        // Integer ratio of position to duration. It equals 1 only when the position is at least
        // the duration but below twice the duration. With duration 0, the double division gives
        // infinity or NaN, which cast to Integer.MAX_VALUE or 0, so the end check does not fire.
        int ratio = (int) (current / this.duration);

        // playback reached the end
        if (ratio == 1) {
            this.showBiliButton();
        }

        // Scales the position onto the bar: 30000 of 120000 with max 1000 gives 250. A zero
        // duration leaves the bar at 0.
        if (this.duration > 0) {
            progress = (int) (current / this.duration * this.mSbProgress.getMax());
        }

        this.mSbProgress.setProgress(progress);
    }

    /**
     * Only the source label opens a popup. Any other id reaching here just empties the container,
     * and nothing happens while the inherited animating flag is set.
     */
    private void openPopup(int viewId) {

        if (this.animating) {
            return;
        }

        BasicView renderView = null;

        if (viewId == ViewIds.sourceText) {
            boolean selected = this.mTvSource.isSelected();
            this.mTvSource.setSelected(!selected);

            renderView = new SourceView(this.context, this, this.getToolbarHeight(), this.config, this.videoPlayer);
        }

        RelativeLayout popupContainer = (RelativeLayout) this.findViewById(ViewIds.popupContainer);
        popupContainer.removeAllViews();

        if (renderView != null) {
            popupContainer.addView(renderView);
        }
    }

    private int getToolbarHeight() {
        View topBar = this.findViewById(ViewIds.topBar);
        return topBar.getHeight();
    }

    /**
     * Pauses the player, shows the play icon and notifies the inherited callback, if one is set.
     */
    private void pausePlayback() {
        this.videoPlayer.pause();
        this.mIvPlay.setVisibility(View.VISIBLE);

        if (this.callback != null) {
            this.callback.pause();
        }
    }

    /**
     * A playing player is resumed, and a player that is neither playing nor paused is started.
     * When it reports paused and not playing, no player method is called and only the icon, the
     * checkbox and the callback change.
     */
    private void resumePlayback() {

        if (this.videoPlayer.isPlaying()) {
            this.videoPlayer.resume();

        } else if (!this.videoPlayer.isPaused()) {
            this.videoPlayer.start();
        }

        mIvPlay.setVisibility(View.GONE);
        mCbController.setChecked(true);

        if (this.callback != null) {
            this.callback.play();
        }
    }

    /**
     * The cancelled task reference is kept, and startProgressTimer cancels it again harmlessly.
     * Resetting duration makes the next read fetch it fresh. The icon and checkbox are switched to
     * the stopped look only when the player is not paused.
     */
    private void stopProgressTimer() {

        // cancels previous tasks
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        if (this.progressTask != null) {
            this.progressTask.cancel();
        }

        this.progressTimer = null;
        this.duration = 0;

        if (!this.videoPlayer.isPaused()) {
            mCbController.setChecked(false);
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same slide as UIFullLayout.show: both bars move by the top bar's height over 150 ms, and the
     * source label is deselected.
     */
    @Override
    protected void show() {

        int toolbarHeight = this.getToolbarHeight();

        AnimatorSet set = new AnimatorSet();

        View topBar = this.findViewById(ViewIds.topBar);
        View bottomBar = this.findViewById(ViewIds.bottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -toolbarHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, toolbarHeight);

        set.addListener(this.animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();

        this.mTvSource.setSelected(false);
    }

    /**
     * Returns both bars from their offsets to 0 over 150 ms.
     */
    @Override
    protected void hide() {

        int toolbarHeight = this.getToolbarHeight();

        AnimatorSet set = new AnimatorSet();

        View topBar = this.findViewById(ViewIds.topBar);
        View bottomBar = this.findViewById(ViewIds.bottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -toolbarHeight, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", toolbarHeight, 0);

        set.addListener(this.animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();
    }

    /**
     * Closes any open popup. Unlike UIFullLayout, the source label's selection is not cleared
     * here.
     */
    @Override
    protected void autoHide() {
        super.autoHide();

        RelativeLayout popupContainer = (RelativeLayout) this.findViewById(ViewIds.popupContainer);

        if (popupContainer != null) {
            popupContainer.removeAllViews();
        }
    }

    /**
     * Stopping the timer also resets the cached duration and may show the play icon.
     */
    @Override
    public void initViews() {
        this.stopProgressTimer();
    }

    @Override
    public void bind(ConfigVideo config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * String concatenation turns a null title into the text "null". A paused player gets a running
     * timer, which redraws progress and marks the checkbox as playing; otherwise the timer is
     * stopped.
     */
    @Override
    public void onDestroy() {
        this.mTvTitle.setText("" + this.config.title);

        if (this.videoPlayer.isPaused()) {
            this.startProgressTimer();

        } else {
            this.stopProgressTimer();
        }

        if (this.config.showShare) {
            this.findViewById(ViewIds.shareButton).setVisibility(VISIBLE);

        } else {
            this.findViewById(ViewIds.shareButton).setVisibility(GONE);
        }
    }

    /**
     * The checkbox has already changed its checked state when the click arrives, so checked means
     * the user asked to play.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == ViewIds.backButton) {
            if (this.config.backSmall) {
                this.presenter.onBackSmall();

            } else {
                this.presenter.onBackLarge();
            }

        } else if (viewId == ViewIds.shareButton) {
            this.toggle();
            this.presenter.onShare();

        } else if (viewId == ViewIds.cbController) {

            if (this.videoPlayer != null) {
                if (this.mCbController.isChecked()) {
                    this.resumePlayback();

                } else {
                    this.pausePlayback();
                }
            }

        } else if (viewId == ViewIds.ivPlay) {
            // The play icon always means resume, whatever the checkbox shows.
            this.resumePlayback();

        } else if (viewId == ViewIds.topBar || viewId == ViewIds.bottomBar) {
            // clicks on the bars are consumed without action

        } else if (viewId == ViewIds.biliButton) {
            // The bili button only forwards to the presenter. The panel stays visible until
            // playback restarts.
            this.presenter.onBiliClick();

        } else {
            this.openPopup(viewId);
        }
    }

    /**
     * Until this is called, clicks go to Presenter.DEFAULT.
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
