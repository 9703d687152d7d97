/*
 * Draws a vertical wheel of text items, with the selected item at the center and the others
 * stacked above and below, shrinking and fading with distance. Dragging moves scrollOffset. Each
 * time it passes half an item spacing, the selection shifts by one and the offset is pulled back
 * one spacing, unless a non-looping wheel is at its end. In loop mode the list is rotated instead
 * of the index moving, so the wheel has no ends. On release a Timer ticks every 10 ms and posts
 * through a Handler to the thread that built the view; each tick eases the offset toward zero, and
 * then the listener hears the final item.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar.datepicker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import bili.ColorIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮控件
 *
 */

public class PickerView extends View {

    /**
     * Alpha added above the minimum of 120; 120 + 135 gives the full 255 at the wheel's center.
     */
    private final static int AMPLIFICATION_FACTOR = 135;

    private List<String> items = new ArrayList<>();
    private Paint paint;
    private float itemSpacing;
    private float textSizeDelta;
    private int selectedIndex;
    private int selectedTextColor;
    private int normalTextColor;
    private float baseTextSize;
    private float lastTouchY;
    /**
     * Pixel distance of the drawn selection from the vertical center, positive when dragged
     * downward.
     */
    private float scrollOffset;
    private float flingThreshold;
    private boolean loop = true;
    private boolean animationEnabled = true;
    private boolean touchEnabled = true;
    private ObjectAnimator alphaScaleAnimator;
    private float centerX;
    private float centerY;
    private float radius;
    private TimerTask scrollTask;
    /**
     * Timer thread that drives the settle animation; release cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    @SuppressLint("HandlerLeak")
    private Handler handler = new ScrollHandler(this);
    private Context context;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, String item);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAnimationEnabled(boolean enableAnimation) {
        this.animationEnabled = enableAnimation;
    }

    public void setItems(List<String> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The list is kept, not copied, and loop mode rotates it in place, so the caller's list is
        // reordered too. A null or empty list is ignored and the old items stay.
        this.items = items;
        this.selectedIndex = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setSelectedIndex(int index) {
        if (index >= items.size()) {
            return;
        }
        selectedIndex = index;
        if (loop) {
            // In loop mode the list is rotated until the chosen item sits at index size / 2,
            // leaving equal room above and below. With 7 items and index 5, steps is 3 - 5 = -2,
            // so two forward rotations move that item from 5 to 3, and selectedIndex ends at 3.
            int steps = items.size() / 2 - selectedIndex;
            if (steps < 0) {
                for (int i = 0; i < -steps; i++) {
                    rotateForward();
                    selectedIndex--;
                }
            } else if (steps > 0) {
                for (int i = 0; i < steps; i++) {
                    rotateBackward();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void playAnimation() {
        if (!animationEnabled) {
            return;
        }
        if (this.alphaScaleAnimator == null) {
            // Built once: over 200 ms the view fades to transparent and grows to 1.3 times its
            // size, then returns; a call while it is running is ignored.
            this.alphaScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    PickerView.this,
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f)
            ).setDuration(200);
        }
        if (!this.alphaScaleAnimator.isRunning()) {
            this.alphaScaleAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedIndex >= items.size()) {
            return;
        }
        String selectedText = items.get(selectedIndex);
        // The selected item is drawn at scrollOffset, earlier items one spacing further up each,
        // and later items one spacing further down. Every item is drawn, but those beyond one
        // radius use the smallest size and alpha.
        drawItem(canvas, selectedTextColor, scrollOffset, selectedText);

        for (int i = 1; i <= selectedIndex; i++) {
            String text = items.get(selectedIndex - i);
            float offset = scrollOffset - i * itemSpacing;
            drawItem(canvas, normalTextColor, offset, text);
        }

        for (int i = 1; i < items.size() - selectedIndex; i++) {
            drawItem(canvas, normalTextColor, scrollOffset + i * itemSpacing, items.get(selectedIndex + i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Sizes come from the measured height. For a height of 700: radius 175, item height 100,
        // base text about 45.5, size gain about 54.5, spacing about 127.3 and switch threshold
        // about 63.6.
        centerX = width / 2f;
        centerY = height / 2f;
        radius = height / 4f;
        float itemHeight = height / 7f;
        baseTextSize = itemHeight / 2.2f;
        textSizeDelta = itemHeight - baseTextSize;
        itemSpacing = baseTextSize * 2.8f;
        flingThreshold = itemSpacing / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle in progress, so the wheel stays where the finger
                // caught it.
                cancelScrollTask();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                scrollOffset += moveY - lastTouchY;
                // Past half a spacing, the previous item becomes selected. Subtracting one spacing
                // keeps the text where it was on screen; with a spacing of 127, an offset of 70
                // becomes -57.
                if (scrollOffset > flingThreshold) {
                    // fling backward
                    if (!loop) {
                        // Without loop, at the first item the selection stays and the offset keeps
                        // following the finger; the settle after release brings it back. The last
                        // item is handled the same way for upward drags.
                        if (selectedIndex == 0) {
                            lastTouchY = moveY;
                            invalidate();
                            return true;
                        }
                        selectedIndex--;
                    } else {
                        rotateBackward();
                    }
                    scrollOffset -= itemSpacing;
                } else if (scrollOffset < -flingThreshold) {
                    // fling forward
                    if (!loop) {
                        if (selectedIndex == items.size() - 1) {
                            lastTouchY = moveY;
                            invalidate();
                            return true;
                        }
                        selectedIndex++;
                    } else {
                        rotateForward();
                    }
                    scrollOffset += itemSpacing;
                }
                lastTouchY = moveY;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An offset this close to zero needs no settle, so no timer task runs and the
                // listener is not called.
                if (Math.abs(scrollOffset) < 0.01) {
                    scrollOffset = 0;
                    break;
                }
                cancelScrollTask();
                scrollTask = new ScrollTask(handler);
                // Fires at once and then every 10 ms on the timer thread; each run only posts a
                // message, and updateScroll runs on the handler's thread.
                timer.schedule(scrollTask, 0, 10);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled, the event is refused before the view sees it, and false tells the
        // parent it was not consumed.
        return touchEnabled && super.dispatchTouchEvent(event);
    }

    public void release() {
        onItemSelectedListener = null;
        // Pending settle ticks are dropped before the timer is stopped, so no queued updateScroll
        // runs after release.
        handler.removeCallbacksAndMessages(null);
        if (alphaScaleAnimator != null && alphaScaleAnimator.isRunning()) {
            alphaScaleAnimator.cancel();
        }
        cancelScrollTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        selectedTextColor = ContextCompat.getColor(context, ColorIds.selectedText);
        normalTextColor = ContextCompat.getColor(context, ColorIds.normalText);
    }

    private void cancelScrollTask() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            // purge drops cancelled tasks from the timer's queue.
            timer.purge();
        }
    }

    private void drawItem(Canvas canvas, int textColor, float offset, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 离中心越远，字越小越透明
        float factor = 1 - (float) Math.pow(offset / radius, 2);
        if (factor < 0) {
            factor = 0;
        }
        paint.setTextSize(baseTextSize + textSizeDelta * factor);
        paint.setColor(textColor);
        int alpha = 120 + (int) (AMPLIFICATION_FACTOR * factor);
        paint.setAlpha(alpha);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting the midpoint of the font's top and bottom centers the glyphs on centerY +
        // offset, rather than placing the baseline there.
        canvas.drawText(text, centerX, centerY + offset - (fontMetrics.top + fontMetrics.bottom) / 2,
                paint);
    }

    private void updateScroll() {
        // Each tick moves the offset 10 px toward zero and snaps it to zero once it is under 10.
        // From 35 it goes 25, 15, 5, then 0 on the fourth tick.
        if (Math.abs(scrollOffset) < 10) {
            scrollOffset = 0;
            // The listener fires only when a timer task drove the settle, and only once per
            // settle, since the task is cleared here.
            if (scrollTask != null) {
                cancelScrollTask();
                if (onItemSelectedListener != null && selectedIndex < items.size()) {
                    onItemSelectedListener.onItemSelected(this, items.get(selectedIndex));
                }
            }
        } else {
            if (scrollOffset > 0) {
                scrollOffset -= 10;
            } else {
                scrollOffset += 10;
            }
        }
        invalidate();
    }

    /**
     * Moves the first item to the end, so every item's index falls by one. setSelectedIndex pairs
     * it with selectedIndex--, and onTouchEvent uses it in place of selectedIndex++.
     */
    private void rotateForward() {
        if (!loop) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * Moves the last item to the front, raising every index by one.
     */
    private void rotateBackward() {
        if (!loop) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private static class ScrollHandler extends Handler {

        private WeakReference<PickerView> viewRef;

        private ScrollHandler(PickerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already have been collected, in which case the tick is dropped.
            PickerView pickerView = viewRef.get();
            if (pickerView == null) {
                return;
            }
            pickerView.updateScroll();
        }
    }

    private static class ScrollTask extends TimerTask {
        private WeakReference<Handler> handlerRef;

        private ScrollTask(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerRef.get();
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(0);
        }
    }
}
