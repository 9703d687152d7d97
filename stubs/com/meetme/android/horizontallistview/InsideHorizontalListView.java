// Stand-in for the meetme InsideHorizontalListView (com.meetme.android.horizontallistview), which
// no registry serves: a HorizontalListView for use inside a vertically scrolling parent. While a
// finger is down on it, the parent may not take the touch, and the SwipeRefreshLayout given to
// setSwipeLayout is switched off so a sideways drag does not start a refresh, and the pagers given
// to setParentViewPager do not turn their page.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.List;

public class InsideHorizontalListView extends HorizontalListView {
    private SwipeRefreshLayout swipeLayout;
    private boolean swipeWasEnabled;
    private List<? extends ViewPager> parentViewPagers = Collections.emptyList();

    public InsideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLayout(SwipeRefreshLayout layout) {
        swipeLayout = layout;
    }

    public void setParentViewPager(List<? extends ViewPager> pagers) {
        parentViewPagers = pagers == null ? Collections.<ViewPager>emptyList() : pagers;
    }

    private void holdPagers(boolean hold) {
        for (ViewPager pager : parentViewPagers) {
            pager.requestDisallowInterceptTouchEvent(hold);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                holdPagers(true);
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
                holdPagers(false);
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
