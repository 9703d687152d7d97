/*
 * Wraps a seek bar view and maps its 0–1000 progress to video time. The view is built by
 * reflection from the player config's seekBarClass. While the user drags, progress is turned into
 * minutes and seconds and sent to a ProgressListener. On release, the bar either resets (play type
 * 1), replays from the chosen time after playback has ended, or seeks the controller. The duration
 * used after playback ends is cached from PLAY_START events, which are received only while attach
 * has the widget registered with Config, until detach removes it.
 */
package bili;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.VideoUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class VideoSeekBarController extends BaseVideoWidget {
    private ProgressListener progressListener;
    /**
     * The same object is returned by getSeekBar() and getView(). The configured class must
     * therefore be both a SeekBar and a SeekProgressView, or the casts fail.
     */
    SeekProgressView progressView;
    /**
     * Minutes and seconds last computed during a user drag, read back when the listener is
     * notified.
     */
    protected int progressSeconds;
    protected int progressMinutes;

    public SeekBar getSeekBar() {
        return (SeekBar) this.progressView;
    }

    boolean dragging = false;

    public boolean isDragging() {
        return this.dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (fromUser) {
                // Integer math: progress/10 gives a percentage from 0 to 100, which is multiplied
                // by the duration in ms and divided by 100. Example: progress 505 gives 50; with a
                // duration of 200000 that is 100000 ms, which is 100 s, or 1 min 40 s.
                int time = (int) (seekBar.getProgress() / 10 * VideoSeekBarController.this.controller.getDuration()) / 100;
                int sec = time / 1000;
                int min = sec / 60;
                // Stores the values first so the listener call below receives the new minutes and
                // seconds.
                VideoSeekBarController.this.setDisplayTime(min, sec % 60);
                if (VideoSeekBarController.this.progressListener != null) {
                    VideoSeekBarController.this.progressListener.onTimeChanged(progressMinutes, progressSeconds);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
            progressView.onSeekStart();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            if (controller == null) {
                progressView.onSeekEnd();
                return;
            }
            // With play type 1 no seek happens; the bar snaps back to 0.
            if (controller != null && controller.getVideoInfo() != null && controller.getVideoInfo().getPlayType() == 1) {
                getSeekBar().setProgress(0);
                progressView.onSeekEnd();
                return;
            }
            // After playback has ended, the video is played from the chosen time instead of
            // seeked. The time uses the durationMs cached at PLAY_START rather than the
            // controller's current duration.
            if (controller.getVideoState() == IVideoController.VideoState.PLAY_END) {
                int time = (int) (seekBar.getProgress() / 10 * durationMs) / 100;
                if (controller != null) {
                    controller.play(time, null, null, null);
                }
                if (progressListener != null)
                    progressListener.onSeekFinished();
                progressView.onSeekEnd();
                return;
            }
            seekBar.getProgress();
            controller.getDuration();
            int time = (int) (seekBar.getProgress() / 10 * controller.getDuration()) / 100;

            // Targets within 3 s of the end are pulled back to duration minus 3000 ms. Example:
            // with a duration of 60000 and a target of 58500, it seeks to 57000.
            if (controller.getDuration() - time < 3000) {
                controller.seekTo((int) (controller.getDuration() - 3000));
            } else {
                controller.seekTo((int) (seekBar.getProgress() / 10 * controller.getDuration()) / 100);
            }
            if (progressListener != null)
                progressListener.onSeekFinished();
            progressView.onSeekEnd();
        }
    };
    /**
     * Stays 0 if no PLAY_START arrived while the widget was registered; in that case a replay
     * after playback ends computes time 0.
     */
    private long durationMs = 0;

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateChangeEvent(IVideoController.VideoStatePair changed) {
        if (changed.toState == IVideoController.VideoState.PLAY_START && controller != null) {
            durationMs = controller.getDuration();
        }
    }

    private void setDisplayTime(int min, int sec) {
        progressSeconds = sec;
        progressMinutes = min;
    }

    public interface ProgressListener {
        void onTimeChanged(int m, int s);

        void onSeekFinished();
    }

    public VideoSeekBarController(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
        initView(context, config);
    }

    private void initView(Context context, PlayerConfig config) {
        this.context = context;
        if (progressView == null) {
            try {
                // Needs a constructor that takes a single Context. On any failure progressView
                // stays null, and the getSeekBar() calls below then throw.
                Constructor constr = config.seekBarClass.getDeclaredConstructor(Context.class);
                constr.setAccessible(true);
                progressView = (SeekProgressView) constr.newInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getSeekBar().setMinimumHeight((int) (300 * VideoUtils.density));
        getSeekBar().setMinimumWidth((int) (300 * VideoUtils.density));
        getSeekBar().setIndeterminate(false);
        // 设置ProgressBar背景图片
        getSeekBar().setProgressDrawable(
                context.getResources().getDrawable(R.drawable.video_empty_progressbar_horizontal));

        // Rebuilds the progress drawable layer by layer, keeping each layer's slot. Background and
        // secondary progress get the same bar image. Progress gets a left-gravity ClipDrawable
        // that copies the old layer's level. Layers with any other id leave a null slot.
        LayerDrawable layerdrawable = (LayerDrawable) getSeekBar().getProgressDrawable();
        final Drawable[] firendlyProgress = new Drawable[layerdrawable
                .getNumberOfLayers()];

        for (int i = 0; i < layerdrawable.getNumberOfLayers(); i++) {
            int id = layerdrawable.getId(i);
            if (id == android.R.id.background) {
                Drawable drawable = VideoUtils.loadDrawable(
                        "setting_bright_seekbar_background_1.9.png", VideoUtils.DIRECTORY.COMMON,
                        context, 3f * VideoUtils.density / 2f);
                firendlyProgress[i] = drawable;
                continue;
            } else if (id == android.R.id.progress) {

                Drawable colorBar2 = layerdrawable
                        .getDrawable(i);

                Drawable drawable = VideoUtils.loadDrawable(
						"progress_bg04.9.png", VideoUtils.DIRECTORY.CONTROLLERBASE,
						context, 3f * VideoUtils.density / 2f);
                ClipDrawable cp = new ClipDrawable(drawable, Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);

                cp.setLevel(colorBar2.getLevel());
                firendlyProgress[i] = cp;

            } else if (id == android.R.id.secondaryProgress) {

                Drawable drawable = VideoUtils.loadDrawable(
                        "setting_bright_seekbar_background_1.9.png", VideoUtils.DIRECTORY.COMMON,
                        context, 3f * VideoUtils.density / 2f);
                firendlyProgress[i] = drawable;
            }

        }
        LayerDrawable myprogress = new LayerDrawable(firendlyProgress);
        getSeekBar().setProgressDrawable(myprogress);
        getSeekBar().setFocusable(true);

        // Portrait uses 0.45 × density (9/20) for the thumb image; other orientations use 0.5 ×
        // density.
        float scale = 0f;
        if (VideoUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            scale = 9f * VideoUtils.density / 20f;
        } else {
            // 横屏
            scale = VideoUtils.density / 2f;
        }
        Drawable thumb = VideoUtils.loadDrawable(
                "progress_button.png", VideoUtils.DIRECTORY.CONTROLLERBASE,
                context, scale);
        getSeekBar().setThumb(thumb);

        // 设置播放进度条
        getSeekBar().setMax(1000);
        // Uses half the thumb's intrinsic width as the thumb offset.
        getSeekBar().setThumbOffset(thumb.getIntrinsicWidth() / 2);

        // Turns off rounded corners only when the seek bar class has setEnableRoundCorner.
        // Reflection errors are ignored, so classes without that method are left as they are.
        try {
            Method enableRoundCornor = getSeekBar().getClass().getMethod("setEnableRoundCorner", boolean.class);
            enableRoundCornor.invoke(getSeekBar(), false);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        getSeekBar().setSecondaryProgress(0);
        VideoUtils.setFieldValue(getSeekBar(), "mOnlyIndeterminate", false);
        getSeekBar().setOnSeekBarChangeListener(seekListener);
    }

    /**
     * startDrag and stopDrag set the same dragging flag and view callbacks as touch tracking,
     * without a touch event.
     */
    public void startDrag() {
        dragging = true;
        progressView.onSeekStart();
    }

    public void stopDrag() {
        dragging = false;
        progressView.onSeekEnd();
    }

    @Override
    public View getView() {
        return (View) progressView;
    }

    @Override
    public void attach(PlayerConfig config) {
        // The isRegistered check keeps repeated attach calls from registering twice; detach
        // mirrors it when unregistering.
        super.attach(config);
        if (!Config.getInstance().isRegistered(this)) {
            Config.getInstance().register(this);
        }
    }

    @Override
    public void detach() {
        super.detach();
        if (Config.getInstance().isRegistered(this)) {
            Config.getInstance().unregister(this);
        }
    }

}
