/*
 * Base class for a view that shows itself in its own small system window and can be dragged around
 * the screen. addToWindow or addViewWithSize builds the window parameters and adds the view; these
 * also set the windowManager and layoutParams fields that dragging later changes. Each touch goes
 * to a GestureDetector. onDown records the raw screen position, and each onScroll moves the window
 * by the distance since the last recorded position. removeView takes the window down.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import bili.ResourceIds2;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.TGTToast;

public abstract class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener{

    protected final Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    private GestureDetector gestureDetector;

    public BaseFloatingView(Context context) {
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Clears windowManager after removing the window, so a second call does nothing.
     */
    protected void removeView() {
        if (windowManager != null)
            windowManager.removeViewImmediate(this);
        windowManager = null;
    }

    protected void addToWindow(View view) {
        addViewWithSize(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stores the manager and parameters in the shared fields, because onScroll reuses them. The
     * window is a toast type that never takes focus but is told about outside touches. If adding
     * fails, an error is logged and a toast is shown, and the fields keep their values.
     */
    protected void addViewWithSize(View view, int width, int height) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        try {
            windowManager.addView(view, layoutParams);
        } catch (Throwable t) {
            TLog.e("BaseFloatingView", "");
            TGTToast.showToast(context.getString(ResourceIds2.float_window_add_failed));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Raw screen coordinates are used because the view itself moves while it is dragged.
        touchDownX = e.getRawX();
        touchDownY = e.getRawY();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Moves the window by the change since the last event, then makes the current point the
        // new base. Example: down at rawX 100, a move to 130 gives dx 30 and x grows by 30. The
        // next move is measured from 130. The compound assignment truncates the float into the int
        // x.
        float rawX = e2.getRawX();
        float rawY = e2.getRawY();
        float dx = rawX - touchDownX;
        float dy = rawY - touchDownY;
        layoutParams.x += dx;
        layoutParams.y += dy;
        windowManager.updateViewLayout(this, layoutParams);
        touchDownX = rawX;
        touchDownY = rawY;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
