package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.AbsListView;

/**
 * Once the list is scrolled away from its top, the page counts its title as shown, which also
 * stops pull to refresh; back at the top both turn back.
 */
class RoleAttributeScrollListener implements AbsListView.OnScrollListener {
    final RoleAttributeActivity activity;

    RoleAttributeScrollListener(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        boolean scrolled = firstVisibleItem > 0 || (first != null && first.getTop() < view.getPaddingTop());
        activity.setTitleVisible(scrolled);
    }
}
