/*
 * Detects when a RecyclerView that has been scrolled to its last item comes to rest, and then
 * calls the abstract loadMore. onScrolled stores the last visible adapter position in
 * lastVisibleItemPosition after each scroll. onScrollStateChanged compares that stored value with
 * the item count whenever the state changes. The check therefore relies on an earlier onScrolled
 * call, and until one happens the position stays 0. The layout manager kind is detected on the
 * first scroll and cached in layoutManagerType.
 */
package com.handmark.pulltorefresh;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.floating_header.HeaderFooterRecyclerView;

public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Holds the newest state passed to onScrollStateChanged and starts as idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    protected int lastVisibleItemPosition;

    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }


    /**
     * Returns the largest entry and is used to merge the per-span positions of a staggered grid,
     * e.g. [7, 9, 8] gives 9; an empty array throws at values[0].
     */
    private int maxOf(int[] values) {
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState; // 记录当前的状态
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();


        int totalItemCount = layoutManager.getItemCount();
        // For a HeaderFooterRecyclerView, g() and f() are subtracted before the bottom test. For
        // example, 22 items with g() 1 and f() 1 leave 20, and a last visible position of 19 meets
        // the 19 threshold.
        if (recyclerView instanceof HeaderFooterRecyclerView) {
            HeaderFooterRecyclerView headerFooterRecyclerView = (HeaderFooterRecyclerView) recyclerView;
            totalItemCount = totalItemCount - headerFooterRecyclerView.g() - headerFooterRecyclerView.f();
        }
        // loadMore runs on every change to idle while this holds, so settling at the end twice
        // calls it twice. The visibleItemCount check keeps an empty layout from triggering it.
        if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
            loadMore();
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Detection runs only once, so a layout manager swapped in later must still fit the cast
        // chosen here. Any manager outside the three listed classes makes the first scroll throw.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Passing null makes the manager allocate one slot per span, and the largest slot
                // is the furthest item shown.
                lastVisibleItemPosition = maxOf(staggeredGridLayoutManager
                        .findLastVisibleItemPositions(null));
                break;
        }

    }

    public abstract void loadMore();

}
