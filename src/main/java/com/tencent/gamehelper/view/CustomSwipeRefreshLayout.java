/*
 * A swipe-to-refresh layout that lets the refresh gesture intercept a drag only when it is mostly
 * vertical and beyond the touch slop, so horizontal drags stay with the children. Whether the
 * child can scroll up is answered by an optional ChildScrollChecker.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.skin.SkinSwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SkinSwipeRefreshLayout {
    private ChildScrollChecker childScrollChecker;
    private float downX;
    private float downY;
    private int touchSlop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean canChildScrollUp() {
        // Without a checker this returns false, so the child is treated as being at its top and a
        // pull-down can start a refresh.
        return (childScrollChecker != null) && (childScrollChecker.canScrollUp());
    }

    public void setChildScrollChecker(ChildScrollChecker checker) {
        childScrollChecker = checker;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN records the start point and still falls through to the superclass, which needs the
        // DOWN to track the gesture.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float relativeMoveX = Math.abs(moveX - downX);
                float relativeMoveY = Math.abs(moveY - downY);

                // Example with a touch slop of 16: dx 30 and dy 10 is horizontal, so it is not
                // intercepted. dx 5 and dy 20 is passed to the superclass to decide.
                if(relativeMoveY > relativeMoveX && relativeMoveY > touchSlop){
                    return  super.onInterceptTouchEvent(ev);
                }
                // A mostly horizontal or too-short move is never intercepted, so children keep
                // receiving it.
                return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Supplied by the caller to report whether the scrolling child can still scroll up.
     */
    public interface ChildScrollChecker{
        boolean canScrollUp();
    }

}
