/*
 * Draws a colored band above certain row types in a RecyclerView that uses FeedRecyclerAdapter's
 * type codes. getItemOffsets reserves the space as a top inset, and onDrawOver paints a rectangle
 * of exactly that height into the gap, so both methods must use the same type tests and offsets.
 * Comment, footer and empty rows get headerOffset in the divider color, nav rows get itemOffset in
 * the window background color, and other rows get no inset.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.DimenRes;

public class FeedSingleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private Paint bottomPaint;
    private int itemOffset;
    private int headerOffset;
    
    public FeedSingleDividerItemDecoration(Context context) {

        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, ColorRes.item_divider_color));

        bottomPaint = new Paint();
        bottomPaint.setColor(ContextCompat.getColor(context, ColorRes.window_background_color));

        headerOffset = context.getResources().getDimensionPixelSize(DimenRes.moment_view_divider_header);

        itemOffset = context.getResources().getDimensionPixelSize(DimenRes.moment_view_divider);
    }
    
    private boolean isHeaderType(int viewType) {
        // Types 10, 11 and 12 are comment rows, -1 is the loading footer and 13 is the empty row
        // bound as FeedSingleEmptyView.
        if (viewType == 10 || viewType == 11 || viewType == 12 || viewType == -1 || viewType == 13) {
            return true;
        }
        return false;
    }
    
    private boolean isNavType(int viewType) {
        if (viewType == 8) {
            return true;
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition( view );
        int itemViewType = parent.getAdapter().getItemViewType(adapterPosition);
        if (isHeaderType(itemViewType)) {
            // Only the top inset is set, and it matches the band height painted in onDrawOver.
            outRect.set( 0, headerOffset, 0, 0 );
        } else if (isNavType(itemViewType)) {
            outRect.set( 0, itemOffset, 0, 0 );
        }
    }
    
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The band spans the list's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
        int startIndex = manager.findFirstVisibleItemPosition();
        int endIndex = manager.findLastVisibleItemPosition();
        int range = endIndex - startIndex + 1;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips children that have no adapter position or lie outside the first-to-last
            // visible range.
            if (position == RecyclerView.NO_POSITION || position < startIndex || position > endIndex) {
                continue;
            }
            // Each child's own adapter position selects its type; only visible positions are
            // drawn.
            int itemViewType = parent.getAdapter().getItemViewType(position);

            if (isHeaderType(itemViewType)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band sits just above the child's laid-out top, with its margin and
                // translation taken off: top 120, margin 0, translation 0 and headerOffset 20
                // paint rows 100 to 120.
                int top = child.getTop() - params.topMargin - Math.round(ViewCompat.getTranslationY(child));
                int bottom = top;
                top -= headerOffset;
                c.drawRect(left, top, right, bottom, dividerPaint);
            } else if (isNavType(itemViewType)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same layout as the header band, but with itemOffset height and the background
                // paint.
                int top = child.getTop() - params.topMargin - Math.round(ViewCompat.getTranslationY(child));
                int bottom = top;
                top -= itemOffset;
                c.drawRect(left, top, right, bottom, bottomPaint);
            }
        }
    }
}
