/*
 * Draws a round capture button and turns a long press into a timed recording. A touch posts a 500
 * ms long-press task. When it runs, the rings grow; when that animation ends with the state
 * unchanged, the listener's onComplete fires and a countdown timer fills a progress arc. Release,
 * a regained window focus or the timer running out calls finishRecording. That method reports
 * through setOffset (too short) or setLength (ms recorded) and then shrinks the rings back. The
 * state field is shared by the touch handler, the animators and the timer to tell these phases
 * apart.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import bili.CaptureButtonListener;

import com.tencent.common.log.TLog;

public class VideoCaptureButton extends View {

    /**
     * Runs 500 ms after a press unless it is removed first. It enters the recording state and
     * starts the grow animation, whose end triggers the listener and the timer.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run(){
            state = STATE_LONG_PRESS_ACTION;
            animateButton(outerRadius, outerRadius + padding,
                    innerRadius, innerRadius - innerPressDelta);
        }
    }

    /**
     * STATE_LONG_PRESS_ACTION marks an active recording. STATE_UNPRESS_LONG_CLICK is set while
     * finishing, and handleUnpress then returns to STATE_NORMAL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PRESS = 1;
    private static final int STATE_LONG_PRESS_ACTION = 3;
    private static final int STATE_UNPRESS_LONG_CLICK = 4;

    /** 录制视频模式：长按录制 */
    public static final int LONG_CLICK = 0x102;
    /** 录制视频模式：默认，同样支持长按录制 */
    public static final int DEFAULT_MODE = 0x103;

    private int buttonSize;

    private float baseRadius;
    private float outerRadius;
    private float innerRadius;
    private float strokeWidth;
    private int padding;
    /**
     * Pixels the inner circle shrinks by while recording; padding is how far the outer circle
     * grows.
     */
    private int innerPressDelta;

    private int maxDuration;
    private int minDuration;

    private int state;
    private int captureMode;

    /**
     * Milliseconds recorded so far, updated on each timer tick and zeroed by resetState.
     */
    private long pressedMillis = 0;

    private Paint paint;
    private RectF arcBounds;

    private float centerX;
    private float centerY;

    private CaptureButtonListener callback;
    /**
     * Progress arc length in degrees, 0 up to 362.
     */
    private int sweepAngle;
    private LongPressRunnable longPressTask;
    private CountDownTimer progressTimer;
    private boolean locked = false;
    float touchStartY;

    public VideoCaptureButton(Context context){
        super(context);
    }

    /**
     * Derives all geometry from size with integer division. For example, size 160 gives radius 80,
     * inner 48, stroke 10, padding 32 and press delta 8, and size 100 gives stroke 6.
     */
    public VideoCaptureButton(Context context, int size){
        super(context);

        this.buttonSize = size;
        baseRadius = buttonSize / 2f;
        outerRadius = baseRadius;
        innerRadius = baseRadius * 0.60f;
        strokeWidth = size / 16;
        padding = size / 5;
        innerPressDelta = size / 20;

        paint = new Paint();
        paint.setAntiAlias(true);

        sweepAngle = 0;
        longPressTask = new LongPressRunnable();

        state = STATE_NORMAL;
        captureMode = DEFAULT_MODE;
        maxDuration = 10000;

        // The view is size plus padding on both sides, so the centre sits at half of that: 160 +
        // 64 = 224, centre 112.
        centerX = (buttonSize + 2 * padding) / 2;
        centerY = (buttonSize + 2 * padding) / 2;
        // The arc is inset by half the stroke from the view edge so the full stroke stays visible;
        // with size 160 the bounds run 5..219.
        arcBounds = new RectF(centerX - baseRadius - padding + strokeWidth / 2,
                centerY - baseRadius - padding + strokeWidth / 2,
                centerX + baseRadius + padding - strokeWidth / 2,
                centerY + baseRadius + padding - strokeWidth / 2);
    }

    /**
     * While locked, a new press does not schedule the long-press task.
     */
    public void setLocked(boolean locked){
        this.locked = locked;
    }

    private void startProgressTimer() {
        // Ticks every 32 ms. onFinish ends a recording that the last tick did not finish.
        progressTimer = new CountDownTimer(maxDuration,32) {

            @Override
            public void onTick(long millisUntilFinished) {
                pressedMillis = maxDuration - millisUntilFinished;
                // Fraction of maxDuration scaled to 362°, rounded. Halfway through 10000 ms gives
                // 181; 362 needs about 9987 ms.
                sweepAngle = (int) ((pressedMillis/(float)maxDuration * 362) + 0.5f);
                if (sweepAngle >= 362) {
                    if (state == STATE_LONG_PRESS_ACTION) {
                        finishRecording(true);
                    }
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                if (state == STATE_LONG_PRESS_ACTION) {
                    finishRecording(true);
                }
            }
        }.start();
    }

    private void cancelProgressTimer(){
        if (null != progressTimer) progressTimer.cancel();
    }

    /**
     * Removes a pending long press, so a release within 500 ms does nothing else. An active
     * recording has its timer cancelled and is reported as stopped early.
     */
    private void handleUnpress() {
        removeCallbacks(longPressTask);
        if (state == STATE_LONG_PRESS_ACTION) {
            state = STATE_UNPRESS_LONG_CLICK;
            TLog.d("VideoCaptureButton", "handlerUnpressByState STATE_UNPRESS_LONG_CLICK  state="+state);
            cancelProgressTimer();
            finishRecording(false);
        }
        // Reset after finishRecording so the shrink animation ends outside the recording state and
        // does not fire onComplete again.
        state = STATE_NORMAL;
    }

    /**
     * end is true only when the timer reached the limit. An early stop under minDuration calls
     * setOffset; a stop at the limit reports maxDuration; otherwise the elapsed ms are reported.
     * Releasing during the 100 ms grow animation reports 0 ms.
     */
    private void finishRecording(boolean end) {
        long time = pressedMillis;
        state = STATE_UNPRESS_LONG_CLICK;

        CaptureButtonListener ls = callback;
        if (ls != null) {
            if (time < minDuration && !end) {
                ls.setOffset(time);
            }
            else if (end) {
                ls.setLength(maxDuration);
            }
            else {
                ls.setLength(time);
            }
        }

        resetState();
    }

    /**
     * Clears progress and animates both circles back by the same padding and delta the long press
     * added.
     */
    private void resetState(){
        if (null != progressTimer) progressTimer.cancel();
        pressedMillis = 0;
        sweepAngle = 0;
        invalidate();
        animateButton(outerRadius, outerRadius - padding, innerRadius, innerRadius + innerPressDelta);
    }

    private void animateButton(float startOuterRadius, float endOuterRadius,
                               float startInnerRadius, float endInnerRadius) {
        ValueAnimator outerRadiusAnimator = ValueAnimator.ofFloat(startOuterRadius, endOuterRadius);
        ValueAnimator innerRadiusAnimator = ValueAnimator.ofFloat(startInnerRadius, endInnerRadius);
        outerRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        innerRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outerRadiusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both grow and shrink use this animator; only the grow ends while still
                // recording, so only it starts the recording and the timer.
                if(state == STATE_LONG_PRESS_ACTION){
                    if (null != callback) callback.onComplete();
                    startProgressTimer();
                }
            }
        });
        outerRadiusAnimator.setDuration(100);
        innerRadiusAnimator.setDuration(100);
        outerRadiusAnimator.start();
        innerRadiusAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xB3FFFFFF);
        canvas.drawCircle(centerX, centerY, outerRadius, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);

        // The green progress arc is drawn only while recording, starting at 12 o'clock (-90°).
        if(state == STATE_LONG_PRESS_ACTION){
            paint.setAntiAlias(true);
            paint.setColor(0x9900CC00);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawArc(arcBounds, -90f,sweepAngle, false,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed size that leaves room for the outer circle to grow by padding on each side.
        setMeasuredDimension(buttonSize + 2 * padding, buttonSize + 2 * padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is accepted only with a single pointer; it records the start Y for drag
                // reporting.
                if (event.getPointerCount() <= 1) {
                    touchStartY = event.getY();
                    state = STATE_PRESS;
                    if (!locked) {
                        if (captureMode == LONG_CLICK || captureMode == DEFAULT_MODE) {
                            // Both known modes schedule the long press; any other mode value
                            // leaves the button inert.
                            postDelayed(longPressTask, 500);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                CaptureButtonListener ls = callback;
                if (null != ls && state == STATE_LONG_PRESS_ACTION) {
                    if (captureMode == LONG_CLICK || captureMode == DEFAULT_MODE) {
                        // Reports the upward drag distance in pixels, positive when the finger
                        // moves above where it started.
                        ls.onProgress(touchStartY - event.getY());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUnpress();
                break;
        }
        // Every event is consumed, so ACTION_UP or ACTION_CANCEL always reaches this view.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            handleUnpress();
        }
    }

    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public void setCallback(CaptureButtonListener callback){
        this.callback = callback;
    }

    public void setMaxDuration(int duration){
        maxDuration = duration;
    }

    public void setMinDuration(int duration){
        minDuration = duration;
    }
}
