/*
 * Extends a pull-to-refresh layout so that touches which start on its list's first row, or on no
 * row at all, are also replayed to a registered set of extra views. A down on such a spot starts
 * forwarding, and later moves over such spots are forwarded too. On the up, the extra views get an
 * up, get a cancel or get nothing, depending on how the finger moved. When no extra views are
 * registered, every event goes straight to the default refresh-layout handling.
 * onInterceptTouchEvent keeps mostly horizontal drags away from the refresh pull.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.skin.SkinSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomePageRefreshLayout extends SkinSwipeRefreshLayout {

    public HomePageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HomePageRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Views that receive copies of qualifying touches; empty means plain refresh-layout behaviour.
     */
    private List<View> childViews = new ArrayList<>();
    private float interceptDeltaX;
    private float interceptDeltaY;
    private float lastInterceptX;
    private float lastInterceptY;

    private float totalDeltaX;
    private float totalDeltaY;
    private float lastDispatchX;
    private float lastDispatchY;

    private float downX;
    private float downY;

    /**
     * True while the current gesture began on the first row or on no row; the up and cancel
     * branches act only when it is set and then clear it.
     */
    private boolean refreshEnabled = false;

    public void clearChildViews() {
        this.childViews.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (childViews != null && childViews.size() > 0) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Only ListView children are checked; each one whose point falls on row 0 or
                    // on no row forwards the move.
                    for (int count = 0; count < getChildCount(); count++) {
                        View childView = getChildAt(count);
                        if (childView instanceof ListView) {
                            int position = ((ListView) childView).pointToPosition((int) x, (int) y);
                            // -1 is ListView.INVALID_POSITION, a point over no row.
                            if (position == 0 || position == -1) {
                                if (childViews != null && childViews.size() > 0) {
                                    for (View view : childViews) {
                                        view.dispatchTouchEvent(ev);
                                    }
                                }
                                totalDeltaX += Math.abs(x - lastDispatchX);
                                totalDeltaY += Math.abs(y - lastDispatchY);
                                lastDispatchX = x;
                                lastDispatchY = y;
                            }
                        }
                    }
                    // The layout still handles the move itself after the copies are sent.
                    return super.dispatchTouchEvent(ev);
                } else {
                    break;
                }
            case MotionEvent.ACTION_DOWN:
                if (childViews != null && childViews.size() > 0) {
                    totalDeltaY = 0;
                    totalDeltaX = 0;
                    // Resetting here keeps state from an earlier gesture from deciding the
                    // forwarding of this one.
                    refreshEnabled = false;
                    float x = ev.getX();
                    float y = ev.getY();
                    downX = x;
                    downY = y;
                    lastDispatchX = x;
                    lastDispatchY = y;
                    for (int count = 0; count < getChildCount(); count++) {
                        View childView = getChildAt(count);
                        if (childView instanceof ListView) {
                            int position = ((ListView) childView).pointToPosition((int) x, (int) y);
                            if (childViews != null && childViews.size() > 0) {
                                if (position == 0 || position == -1) {
                                    refreshEnabled = true;
                                    for (View view : childViews) {
                                        view.dispatchTouchEvent(ev);
                                    }
                                }
                            }
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                } else {
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                // The cancel is forwarded only if the extra views saw the gesture's start.
                if (refreshEnabled) {
                    refreshEnabled = false;
                    for (View view : childViews) {
                        view.dispatchTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (childViews != null && childViews.size() > 0) {
                    float x = ev.getX();
                    float y = ev.getY();
                    if (childViews != null && childViews.size() > 0) {
                        if (refreshEnabled) {
                            refreshEnabled = false;
                            float deltaX = Math.abs(x - downX);
                            float deltaY = Math.abs(y - downY);
                            // Example: a down at y 100 and an up at y 180 is an 80 px pull (more
                            // than 70), so the extra views get a cancel instead of an up.
                            if (y - downY > 70) {
                                // A long pull down cancels the gesture in the child views.
                                MotionEvent newEvent = MotionEvent.obtain(ev);
                                newEvent.setAction(MotionEvent.ACTION_CANCEL);
                                for (View view : childViews) {
                                    view.dispatchTouchEvent(newEvent);
                                }
                                // The copy made by obtain must be recycled; the original event
                                // stays untouched for super.
                                newEvent.recycle();

                            } else if ((deltaY <= 5 && deltaX <= 5) || deltaX > deltaY) {
                                for (View view : childViews) {
                                    view.dispatchTouchEvent(ev);
                                }
                            }
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                } else {
                    break;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces all targets. A null array or null entries are skipped, so calling it with nothing
     * clears the forwarding.
     */
    public void setChildViews(View... views) {
        this.childViews.clear();
        if (views != null) {
            for (int count = 0; count < views.length; count++) {
                if (views[count] != null) {
                    this.childViews.add(views[count]);
                }
            }
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                interceptDeltaX += Math.abs(x - lastInterceptX);
                interceptDeltaY += Math.abs(y - lastInterceptY);
                lastInterceptX = x;
                lastInterceptY = y;
                // Once summed horizontal movement leads, the layout declines to intercept, so
                // sideways swipes are not taken as a refresh pull.
                if (interceptDeltaX > interceptDeltaY) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastInterceptX = ev.getX();
                lastInterceptY = ev.getY();
                interceptDeltaX = 0;
                interceptDeltaY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
