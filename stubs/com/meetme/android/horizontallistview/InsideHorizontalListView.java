// Stand-in for the meetme InsideHorizontalListView (com.meetme.android.horizontallistview), which
// no registry serves: a HorizontalListView for use inside a vertically scrolling parent. While a
// finger is down on it, the parent may not take the touch, and the SwipeRefreshLayout given to
// setSwipeLayout is switched off so a sideways drag does not start a refresh.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class InsideHorizontalListView extends HorizontalListView {
    private SwipeRefreshLayout swipeLayout;
    private boolean swipeWasEnabled;

    public InsideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLayout(SwipeRefreshLayout layout) {
        swipeLayout = layout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swipeLayout != null) {
                    swipeWasEnabled = swipeLayout.isEnabled();
                    swipeLayout.setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (swipeLayout != null) {
                    swipeLayout.setEnabled(swipeWasEnabled);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
