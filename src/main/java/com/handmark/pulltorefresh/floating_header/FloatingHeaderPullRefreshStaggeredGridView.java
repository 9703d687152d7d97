/*
 * Staggered grid variant of the floating header recycler view. It only swaps the inner view built
 * by i for a HeaderFooterStaggeredGridView whose j() still calls this view's f(). It inherits the
 * edge checks, the helper wiring and the StaggeredGridLayoutManager requirement.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingHeaderPullRefreshStaggeredGridView extends FloatingHeaderPullRefreshRecyclerView {
    public FloatingHeaderPullRefreshStaggeredGridView(Context context) {
        super(context);
    }

    @Override
    protected HeaderFooterStaggeredGridView i(Context context, AttributeSet attrs) {
        return new HeaderFooterStaggeredGridView(context, attrs) {
            @Override
            public void j() {
                FloatingHeaderPullRefreshStaggeredGridView.this.f();
            }
        };
    }

    public FloatingHeaderPullRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingHeaderPullRefreshStaggeredGridView(Context context, Mode mode) {
        super(context, mode);
    }

    public FloatingHeaderPullRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }



}
