package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * An ExpandableListView that keeps the row of the expanded group whose children fill the top of
 * the list pinned there while they scroll; the next group's row pushes it up. Its refresh layout
 * may start a refresh only while the list is scrolled to the top.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    private View pinnedHeader;

    private int pinnedGroup = -1;

    private int headerOffset;

    private SwipeRefreshLayout refreshLayout;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        updateRefreshEnabled();
    }

    /**
     * A group closed while its row was pinned: the list goes back to the group's own row.
     */
    public void handleGroupCollapsed(int groupPosition) {
        if (groupPosition == pinnedGroup) {
            int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
            if (flat < getFirstVisiblePosition()) {
                setSelectedGroup(groupPosition);
            }
        }
        refreshPinnedHeader();
    }

    /**
     * Binds the pinned row again, after the adapter's data changed.
     */
    public void refreshPinnedHeader() {
        pinnedHeader = null;
        pinnedGroup = -1;
        updatePinnedHeader();
        invalidate();
    }

    private void updatePinnedHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        View firstRow = getChildAt(0);
        if (adapter == null || firstRow == null) {
            pinnedHeader = null;
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        boolean groupRowShown = getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
                && firstRow.getTop() >= getPaddingTop();
        if (group < 0 || group >= adapter.getGroupCount() || !isGroupExpanded(group) || groupRowShown) {
            pinnedHeader = null;
            return;
        }

        View header = adapter.getGroupView(group, true, group == pinnedGroup ? pinnedHeader : null, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        pinnedHeader = header;
        pinnedGroup = group;

        headerOffset = 0;
        if (group + 1 < adapter.getGroupCount()) {
            int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
            if (next >= 0 && next < getChildCount()) {
                int top = getChildAt(next).getTop() - getPaddingTop();
                if (top < header.getMeasuredHeight()) {
                    headerOffset = top - header.getMeasuredHeight();
                }
            }
        }
    }

    private void updateRefreshEnabled() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!canScrollVertically(-1));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePinnedHeader();
        updateRefreshEnabled();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updatePinnedHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
            canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
