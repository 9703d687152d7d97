/*
 * Draws a divider drawable under each visible child and reserves the same height below it,
 * skipping items whose view type is -1000. getItemOffsets and drawDividers apply the same view
 * type test, so reserved space and drawn dividers stay in step.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecomFeedDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerHeight = 1;

    public RecomFeedDividerItemDecoration(Context context, int color) {
        this.divider = context.getResources().getDrawable(color);
    }

    /**
     * Dividers span the parent's width inside its left and right padding and start below the
     * child's bottom margin. A child with bottom 300 and bottomMargin 8 and a drawable 2 px tall
     * gets bounds from 308 to 310.
     */
    private void drawDividers(Canvas c, RecyclerView parent)
    {
        int left;
        int right;
        int top;
        int bottom = 0;
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
            int itemPosition = parent.getChildAdapterPosition(child);
            int itemViewType = parent.getAdapter().getItemViewType(itemPosition);
            if (itemViewType != -1000)
            {
                top = child.getBottom() + lp.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }

        }

    }

    /**
     * The bottom inset equals the drawable's intrinsic height; rows of type -1000 get no inset.
     */
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state)
    {
        int itemPosition = parent.getChildAdapterPosition(child);
        if (parent.getAdapter().getItemViewType(itemPosition) == -1000)
        {
            outRect.set(0, 0, 0, 0);
        }
        else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        drawDividers(c, parent);
    }


}
