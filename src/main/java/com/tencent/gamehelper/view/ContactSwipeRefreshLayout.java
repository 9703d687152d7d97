/*
 * Pull-to-refresh container over two side-by-side ListViews that allows a refresh only when the
 * list under the finger is scrolled to its top. The check runs on each ACTION_DOWN before the
 * event reaches the parent, so it holds for the whole gesture; while disabled or without both
 * lists, refresh stays off.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tencent.skin.SkinSwipeRefreshLayout;

public class ContactSwipeRefreshLayout extends SkinSwipeRefreshLayout {
    private ListView leftListView;
    private ListView rightListView;
    private boolean swipeDisabled;

    public ContactSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ContactSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViews(ListView leftListView, ListView rightListView) {
        this.leftListView = leftListView;
        this.rightListView = rightListView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ListView listView;
        if (swipeDisabled) {
            setEnabled(false);
        } else if (leftListView == null || rightListView == null){
            setEnabled(false);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Touches with x up to the left list's width count as the left list; everything
                // else goes to the right list.
                if (ev.getX() <= leftListView.getWidth()) {
                    listView = leftListView;
                } else {
                    listView = rightListView;
                }

                if (listView.getChildCount() > 0) {
                    // At top means the first item is position 0 and its view is not scrolled above
                    // the list's top edge; an empty list counts as at top.
                    boolean enabled = listView.getFirstVisiblePosition() == 0 &&
                            listView.getChildAt(0).getTop() >= 0;
                    setEnabled(enabled);
                } else {
                    setEnabled(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }

}
