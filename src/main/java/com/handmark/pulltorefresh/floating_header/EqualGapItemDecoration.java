/*
 * Adds even spacing around the cells of a staggered grid. Each view that is not full span gets a
 * full gap on the outer left or right edge and half a gap on sides facing another column, so two
 * neighbours together leave one gap. Full-span views get no offset at all.
 */
package com.handmark.pulltorefresh.floating_header;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * getItemOffsets casts each view's layout params to StaggeredGridLayoutManager.LayoutParams, so
 * this decoration only works on a RecyclerView using that manager.
 */
public class EqualGapItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must match the manager's span count, because it decides which span index counts as last and
     * how many trailing positions get a bottom gap. For example, with 3 spans and 10 items,
     * positions 7 to 9 get a bottom gap.
     */
    private int spanCount;

    /**
     * Gap in pixels; halves use integer division, so a gap of 9 leaves 4 on shared sides.
     */
    private int gap;

    public EqualGapItemDecoration(int spanCount, int gap) {
        this.spanCount = spanCount;
        this.gap = gap;
    }

    /**
     * @param outRect 这是需要进行四边偏移的
     * @param view    就是当前需要调整四边偏移的view
     * @param parent  这是总的recyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //必须为StaggeredGridLayoutManager
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // full span 代表当前item占整行，水杯瀑布流内则占行列高
        if (params.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            // 判断是第几列
            final int index = params.getSpanIndex();
            // 判断是第几个item
            final int position = params.getViewLayoutPosition();
            // 获取所有items个数
            final int count = parent.getAdapter().getItemCount();
            // 是否为第一列
            final boolean isFirstCol = index == 0;
            // 是否为最后一列
            final boolean isLastCol = index == spanCount - 1;
            // 是否为第一行
            final boolean isFirstRow = index < spanCount;
            // 是否为最后一行
            final boolean isLastRow = position >= count - spanCount;
            // 左右靠边一侧使用完整间隔，列间各留一半；仅最后一行留底部间隔
            outRect.set(isFirstCol ? gap : gap / 2,
                    isFirstRow ? gap : gap / 2,
                    isLastCol ? gap : gap / 2,
                    isLastRow ? gap : 0);
        }
    }
}
