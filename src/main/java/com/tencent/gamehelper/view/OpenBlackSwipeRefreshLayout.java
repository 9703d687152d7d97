package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh of a team-up room. A pull that starts on the room's top view always
 * refreshes; elsewhere it refreshes only when the message list is at its top. Gestures that start
 * on an open input, emoji or extra panel are left to the panel.
 */
public class OpenBlackSwipeRefreshLayout extends SwipeRefreshLayout {

    private AbsListView listView;
    private View topView;
    private View extraView;
    private View inputPanel;
    private View emojiPanel;
    private boolean startedOnTop;
    private boolean startedOnPanel;

    public OpenBlackSwipeRefreshLayout(Context context) {
        super(context);
    }

    public OpenBlackSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachListView(AbsListView listView) {
        this.listView = listView;
    }

    public void attachTopView(View topView) {
        this.topView = topView;
    }

    public void attachExtraView(View extraView) {
        this.extraView = extraView;
    }

    public void attachInputPanel(View inputPanel) {
        this.inputPanel = inputPanel;
    }

    public void attachEmojiPanel(View emojiPanel) {
        this.emojiPanel = emojiPanel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            startedOnTop = contains(topView, x, y);
            startedOnPanel = contains(extraView, x, y) || contains(inputPanel, x, y) || contains(emojiPanel, x, y);
        }
        if (startedOnPanel) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (startedOnTop) {
            return false;
        }
        return listView != null && listView.canScrollVertically(-1);
    }

    private static boolean contains(View view, int rawX, int rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()).contains(rawX, rawY);
    }
}
