/*
 * Pull-to-refresh wrapper around a HeaderFooterRecyclerView that expects a
 * StaggeredGridLayoutManager. G and H test the per-span positions reported by the manager, gated
 * by the mode from s(), and share the lastItemPositions buffer. i builds the inner view so that
 * its j() calls this view's f(), and t always reports vertical. The L to Q overrides pass each
 * event on to a PullToRefreshHeader after the superclass has handled it.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bili.PullToRefreshHeader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FloatingHeaderPullRefreshRecyclerView extends PullToRefreshBase<HeaderFooterRecyclerView> {

    private PullToRefreshHeader headerHelper;
    /**
     * Scratch buffer reused by G and H. Each call refills it before reading, so no values carry
     * over between calls.
     */
    private int[] lastItemPositions;

    public FloatingHeaderPullRefreshRecyclerView(Context context) {
        super(context);

        initHelper(null);
    }

    private void initHelper(AttributeSet attrs) {
        headerHelper = new PullToRefreshHeader(this, attrs);
    }

    @Override
    protected boolean G() {
        // True only in BOTH or PULL_FROM_END mode when some span's last completely visible
        // position equals the adapter count minus g() and f(). For example, a count of 12 with g()
        // 1 and f() 1 needs a position of 10.
        if (s() == Mode.BOTH || s() == Mode.PULL_FROM_END) {
            HeaderFooterRecyclerView rcv = w();
            RecyclerView.Adapter<?> adapter = rcv.getAdapter();
            if (adapter == null) return false;
            // The cast fails unless the layout manager is a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) rcv.getLayoutManager();

            final int spanCount = sglm.getSpanCount();
            // In case spanCount has changed, initialize the array.
            if (lastItemPositions == null || lastItemPositions.length != spanCount) {
                lastItemPositions = new int[spanCount];
            }
            // A span count of zero returns false before the manager is asked for positions.
            if (spanCount == 0) return false;

            sglm.findLastCompletelyVisibleItemPositions(lastItemPositions);
            int bottom = adapter.getItemCount() - rcv.g() - rcv.f();
            for (int a : lastItemPositions) {
                if (a == bottom) return true;
            }
        }
        return false;
    }

    @Override
    protected boolean H() {
        // In BOTH or PULL_FROM_START mode, once any span reports a first completely visible
        // position of 1 or less, the answer is whether the first child's top edge sits at 0. For
        // example, positions [0, 4] match on span 0, and a child top of 0 returns true.
        if (s() == Mode.BOTH || s() == Mode.PULL_FROM_START) {
            HeaderFooterRecyclerView rcv = w();
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) rcv.getLayoutManager();

            final int spanCount = sglm.getSpanCount();
            // In case spanCount has changed, initialize the array.
            if (lastItemPositions == null || lastItemPositions.length != spanCount) {
                lastItemPositions = new int[spanCount];
            }

            if (spanCount == 0) return false;

            sglm.findFirstCompletelyVisibleItemPositions(lastItemPositions);
            int top = 1;

            // With no laid-out children there is no first child to measure, so the answer is
            // false.
            if (rcv.getChildCount() == 0) return false;//未初始化
            for (int a : lastItemPositions) {
                if (a <= top) {
                    return rcv.getChildAt(0).getTop() == 0 ? true : false;
                }
            }
        }
        return false;
    }

    @Override
    protected void L(Bundle bundle) {
        super.L(bundle);
        headerHelper.onSaveState(bundle);
    }

    @Override
    protected void M(Bundle bundle) {
        super.M(bundle);
        headerHelper.onRestoreState(bundle);
    }

    @Override
    protected void N() {
        super.N();
        // headerHelper is assigned only after the superclass constructor returns, so calls
        // arriving earlier skip the helper.
        if (headerHelper != null)
            headerHelper.onPullStart();
    }

    @Override
    protected void O(boolean doScroll) {
        super.O(doScroll);
        if (headerHelper != null)
            headerHelper.onRefreshing();
    }

    @Override
    protected void P() {
        super.P();
        if (headerHelper != null)
            headerHelper.onReleaseToRefresh();
    }

    @Override
    protected void Q() {
        super.Q();
        if (headerHelper != null)
            headerHelper.onReset();
    }

    @Override
    public Orientation t() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HeaderFooterRecyclerView i(Context context, AttributeSet attrs) {
        // The anonymous subclass routes j() on the inner view to f() of this outer view.
        return new HeaderFooterRecyclerView(context, attrs) {
            @Override
            public void j() {
                FloatingHeaderPullRefreshRecyclerView.this.f();
            }
        };
    }

    public FloatingHeaderPullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    public FloatingHeaderPullRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
        initHelper(null);
    }

    public FloatingHeaderPullRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);

        initHelper(null);
    }
}
