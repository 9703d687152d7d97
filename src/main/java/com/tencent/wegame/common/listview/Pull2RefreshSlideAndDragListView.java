/*
 * Adapts SlideAndDragListView to PullToRefreshBase for vertical pull-to-refresh by reporting
 * whether the list sits at its bottom or its top. The bottom check reads the view returned by r().
 * The top check takes the adapter from o() and falls back to isListAtTop.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * 支持下拉刷新的SlideAndDragListView
 */
public class Pull2RefreshSlideAndDragListView extends PullToRefreshBase<SlideAndDragListView> {

 public Pull2RefreshSlideAndDragListView(Context context) {
     super(context);
 }

    public Pull2RefreshSlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshSlideAndDragListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshSlideAndDragListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Without an adapter on r(), pulling from the end is never allowed.
        if (getRefreshableView().r().getAdapter() == null) {
            return false;
        }
        int count = getRefreshableView().r().getChildCount();
        View lastVisibleChild = getRefreshableView().r().getChildAt(count - 1);
        // True only when first position plus child count reaches the adapter count and the last
        // child's bottom fits inside the height. For example, positions 17 to 19 of 20 items gives
        // 17 + 3 >= 20. The ternary binds after the &&, so a null last child yields false.
        final boolean lastItemVisible = (getRefreshableView().r().getFirstVisiblePosition() + getRefreshableView().r().getChildCount()) >= getRefreshableView().r().getAdapter().getCount()
                && lastVisibleChild != null ? lastVisibleChild.getBottom() <= getRefreshableView().r().getHeight() : false;
        return lastItemVisible;
    }

    /**
     * Defines whether the header of the list is currently being displayed
     *
     * @return true if the list is scrolled to its top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = getRefreshableView().o();
        if (null == adapter || adapter.isEmpty()) {
            // With no items, if q() is positive and children exist, the first child's top must be
            // exactly 0. Otherwise isListAtTop decides, and it returns true for an empty adapter.
            if (getRefreshableView().q() > 0 && getRefreshableView().getChildCount() > 0) {
                return getRefreshableView().getChildAt(0).getTop() == 0;
            }
        }
        return isListAtTop();
    }

    private boolean isListAtTop() {
        Adapter adapter = getRefreshableView().o();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else if (getRefreshableView().p() <= 1) {
            final View firstVisibleChild = getRefreshableView().r().getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= getRefreshableView().r().getTop();
            }
        }
        return false;
    }

    @Override
    protected SlideAndDragListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SlideAndDragListView(context, attrs);
    }

}
