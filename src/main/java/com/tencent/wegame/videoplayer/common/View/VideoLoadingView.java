/*
 * Shows a looping loading animation next to a loading label and a live download-speed readout. A
 * java.util.Timer ticks on its own thread and posts messages through a WeakHandlerTask to the
 * handler, which updates the speed text on the handler's thread, since the timer thread must not
 * touch views. The speed comes from the device-wide TrafficStats received-byte counter, diffed
 * against lastRxBytes, which both the handler and getSpeedText read and write. start() begins the
 * animation and the ticks; stop() ends both and drops queued updates.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ILoadingView;
import bili.StringRes;

import com.tencent.wegame.videoplayer.common.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoLoadingView extends FrameLayout implements ILoadingView {

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this view. Message 1 refreshes the speed text, message 2 only moves the byte baseline to
     * now, and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null)
                return;

            switch (msg.what) {
                case 1: {
                    speedView.setText(getSpeedText());
                    break;
                }
                case 2: {
                    // Sent by start() so bytes received while the view was stopped are not counted
                    // in the first tick.
                    resetRxBytes();
                    break;
                }
            }
        }

    };
    /**
     * Replaced on every start(), because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    private TextView speedView;
    /**
     * Device-wide received-byte count at the last reading; each getSpeedText call reports the
     * growth since this value and then advances it.
     */
    private long lastRxBytes = 0l;
    private AnimationDrawable frames;
    private Context context;

    public VideoLoadingView(Context context) {
        super(context);
        // The baseline must be set before initView, which calls getSpeedText for the first label;
        // with the field still 0, that label would show the whole lifetime byte count.
        resetRxBytes();
        this.context = context;
        initView();
    }

    /**
     * Skips a frame whose drawable came back null, so a missing image shortens the animation
     * instead of adding an empty frame.
     */
    private void addFrame(AnimationDrawable drawable, Drawable frame, int duration) {
        if (drawable != null && frame != null) {
            drawable.addFrame(frame, duration);
        }
    }

    /**
     * Differences from 1025 up to exactly 1048576 print whole kilobytes, so 5000 gives "4KB/s" and
     * 1048576 gives "1024KB/s". A difference of 1024 or less prints raw bytes, as does a negative
     * one or one of 100 MiB or more.
     */
    private String getSpeedText() {
        String text;
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        long bytes = currentRxBytes - lastRxBytes;
        if (bytes < 0 || bytes >= 100 * 1024 * 1024)
            text = bytes + "Bytes/s";
        else if (bytes > 1024 * 1024) {
            // Example: 1572864 bytes becomes 1536 KiB; 1536 / 1024 = 1 and 512 * 10 / 1024 = 5,
            // giving "1.5MB". A zero tenth digit, as for 2097152, gives "2MB".
            bytes = bytes / 1024;
            // whole megabytes plus one decimal digit of the remainder
            text = bytes / 1024 + (bytes % 1024 * 10 / 1024 > 0 ? "." + (bytes % 1024 * 10 / 1024) + "MB" : "MB");
        } else if (bytes > 1024) {
            text = bytes / 1024 + "KB/s";
        } else {
            text = bytes + "Bytes/s";
        }
        // Advancing the baseline makes each call report only the bytes received since the previous
        // call, not a running total.
        lastRxBytes = currentRxBytes;
        return text;
    }

    private void initView() {
        int index = 0;
        frames = new AnimationDrawable();
        int duration = 50;

        // Thirty frames of 50 ms each make one 1.5 second loop. Indexes 0 to 9 use the "loading0"
        // prefix, giving loading00 to loading09, and from index 10 the plain prefix gives
        // loading10 to loading29. Every frame is scaled to three quarters of the screen density.
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading0" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);
        addFrame(frames, VideoUtils.loadDrawable("loading" + index++ + ".png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, VideoUtils.density * 3.0f / 4.0f), duration);

        // The outer layout fills this frame and centers one horizontal row holding the animation,
        // the loading label and the speed text.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLoadingLayout.setGravity(Gravity.CENTER);
        final ImageView loadingImage = new ImageView(context);
        loadingImage.setImageDrawable(frames);
        LinearLayout.LayoutParams linear_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linear_param.rightMargin = (int) (4.0f * VideoUtils.density);// 좌우 마진
        linear_param.leftMargin = (int) (2.0f * VideoUtils.density);
        mLoadingLayout.addView(loadingImage, linear_param);

        TextView textview = new TextView(context);
        LinearLayout.LayoutParams mLoadingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLoadingLayoutParam.gravity = Gravity.CENTER;
        textview.setEllipsize(TextUtils.TruncateAt.END);
        textview.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
        textview.setTextSize(14);
        textview.setText(context.getString(StringRes.loadingText));
        textview.setTextColor(android.graphics.Color.WHITE);

        speedView = new TextView(context);
        mLoadingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLoadingLayoutParam.gravity = Gravity.CENTER;
        speedView.setEllipsize(TextUtils.TruncateAt.END);
        speedView.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
        speedView.setTextSize(14);
        // This reading also advances lastRxBytes, which the constructor had just reset, so the
        // first label is near zero.
        speedView.setText(getSpeedText());
        speedView.setTextColor(android.graphics.Color.WHITE);

        mLoadingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLoadingLayout.addView(textview, mLoadingLayoutParam);
        mLoadingLayout.addView(speedView, mLoadingLayoutParam);
        layout.addView(mLoadingLayout);

        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        addView(layout, param);
    }

    private void resetRxBytes() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    @Override
    public void start() {
        // The running check keeps a second start() from restarting the animation at its first
        // frame; setOneShot(false) keeps it looping.
        if (frames != null && !frames.isRunning()) {
            frames.start();
            frames.setOneShot(false);
        }

        // Queued before the timer exists, so the baseline is reset on the handler thread before
        // any tick reads it.
        handler.sendEmptyMessage(2);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 200 ms and then one every 500 ms, so each displayed value
        // covers about half a second of received bytes.
        timer.schedule(new WeakHandlerTask(handler), 200, 500);
    }

    @Override
    public void stop() {
        if (frames != null && frames.isRunning())
            frames.stop();

        // The cancelled timer stays in the field; the next start() cancels it again, which has no
        // effect, and then replaces it.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            // A null token removes every pending message, so a tick already queued by the timer
            // cannot change the text after stop().
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the timer thread and only posts message 1. The weak reference keeps the handler from
     * being held reachable by the timer, and once it is cleared a tick does nothing.
     */
    private static class WeakHandlerTask extends TimerTask {
        private WeakReference<Handler> handlerRef;

        public WeakHandlerTask(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerRef.get();
            if (handler != null)
                handler.sendEmptyMessage(1);
        }
    }
}
