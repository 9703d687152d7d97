/*
 * Adds dividers between RecyclerView rows of a club list. getItemOffsets reserves space under
 * every row whose adapter view type is not 1, sized by the feed divider drawable's intrinsic
 * height. onDraw then paints the feed divider into that space under feed item rows. Info item rows
 * get the space but no drawing, and club top rows get the top divider drawn at their bottom edge.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class ClubDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable feedDivider;
    private Drawable topDivider;
    private int dividerSpacing = 1;

    public ClubDividerItemDecoration(Context context, int feedDividerRid, int topDividerRid) {
        Resources resource = context.getResources();
        feedDivider = resource.getDrawable(feedDividerRid);
        topDivider = resource.getDrawable(topDividerRid);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        // Rows of type 1 take no extra space; every other type gets room for one feed divider
        // below it.
        if (type == 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, feedDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (child instanceof FeedItemView) {
                // Starting below the bottom margin places the divider inside the offset reserved
                // by getItemOffsets, across the width inside the padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + feedDivider.getIntrinsicHeight();
                feedDivider.setBounds(left, top, right, bottom);
                feedDivider.draw(c);
            } else if (child instanceof InfoItemView) {
                // info items get no divider
            } else if (child instanceof ClubTopView) {
                // The top divider starts at the child's bottom edge and spans the same padded
                // width.
                int top = child.getBottom();
                int bottom = top ;
                topDivider.setBounds(left, top, right, bottom);
                topDivider.draw(c);
            }
        }
    }
}
