/*
 * Adapts StickyListHeadersListView to PullToRefreshBase for vertical pull-to-refresh by reporting
 * whether the list sits at its bottom or its top. Both checks read the inner list through m() and
 * the adapter through j(). createRefreshableView also installs a scroll listener that calls f() on
 * each scroll event while K() is true.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 支持下拉刷新的StickyListHeadersListView
 */
public class Pull2RefreshStickyListView extends PullToRefreshBase<StickyListHeadersListView> {

    public Pull2RefreshStickyListView(Context context) {
        super(context);
    }

    public Pull2RefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Without an adapter, pulling from the end is never allowed.
        if (getRefreshableView().m().getAdapter() == null) {
            return false;
        }
        final View lastVisibleChild = getRefreshableView().m().getChildAt(getRefreshableView().m().getChildCount() - 1);
        // Same rule as the sliding list. For example, with 20 items, positions 17 to 19 visible
        // give 17 + 3 >= 20, and the last child's bottom must also fit inside the height. A null
        // last child yields false because the ternary binds after the &&.
        final boolean lastItemVisible = (getRefreshableView().m().getFirstVisiblePosition() + getRefreshableView().m().getChildCount())
                >= getRefreshableView().m().getAdapter().getCount() && lastVisibleChild != null ? lastVisibleChild.getBottom() <= getRefreshableView().m().getHeight() : false;
        return lastItemVisible;
    }

    /**
     * Defines whether the header of the list is currently being displayed
     *
     * @return true if the list is scrolled to its top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        boolean ret = false;
        Adapter adapter = getRefreshableView().j();
        // A non-empty adapter goes straight to isListAtTop.
        if (null != adapter && !adapter.isEmpty()) {
            ret = isListAtTop();
        } else {
            // With no items, the wrapper itself is inspected only when l() is positive and it has
            // children. Otherwise the check falls to isListAtTop, which is true for an empty
            // adapter.
            StickyListHeadersListView stickylistview = getRefreshableView().l() > 0 && getRefreshableView().getChildCount() > 0 ? (StickyListHeadersListView) getRefreshableView() : null;
            if (null != stickylistview) {
                View firstVisibleChild = (View) stickylistview.getChildAt(0);
                // The first child must sit at top 0. If it is a ViewGroup with children, its own
                // first child must also sit at 0. A childless ViewGroup falls through to
                // isListAtTop.
                if (firstVisibleChild.getTop() != 0) {
                    return false;
                }
                if (firstVisibleChild instanceof ViewGroup) {
                    ViewGroup viewgroup = (ViewGroup) firstVisibleChild;
                    if (viewgroup.getChildCount() > 0) {
                        View realfirstVisibleChild = viewgroup.getChildAt(0);
                        return realfirstVisibleChild.getTop() == 0;
                    }
                }
            }
            ret = isListAtTop();
        }
        return ret;
    }

    private boolean isListAtTop() {
        Adapter adapter = getRefreshableView().j();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else if (getRefreshableView().k() <= 1) {
            final View firstVisibleChild = getRefreshableView().m().getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= getRefreshableView().m().getTop();
            }
        }
        return false;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView lv = new StickyListHeadersListView(context, attrs);
        // Scroll state changes are ignored; only onScroll acts.
        lv.p(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (K()) {
                    f();
                }
            }
        });
        return lv;
    }

}
