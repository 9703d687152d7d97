/*
 * Makes a list take over a touch only once the gesture is mostly vertical, so horizontal swipes
 * reach children such as a pager. Absolute movement is summed from the last down. When horizontal
 * movement leads, the list declines; when vertical movement leads, it intercepts. On a tie, the
 * list's default handling decides.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomePageListView extends HomePageBaseListView {

    public HomePageListView(Context context) {
        super(context);
    }

    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;
    private boolean interceptEnabled = true;
    public HomePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                totalDeltaX += Math.abs(x - lastX);
                totalDeltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Example: 8 px across and 3 px down returns false, leaving the move to the child.
                if (totalDeltaX > totalDeltaY) {
                    return false;
                } else if (totalDeltaY > totalDeltaX) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                totalDeltaX = 0;
                totalDeltaY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
