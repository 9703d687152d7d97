/*
 * Draws a solid gray band under every visible row of a RecyclerView and reserves that much space
 * below each row so the band does not cover content. The row at adapter position 0 gets the
 * shorter dimen_4 band and every other row the dimen_12 band. getItemOffsets and onDrawOver choose
 * the height with the same test, so the space reserved and the band drawn always match.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.DimenRes;

public class ReplyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();
    /**
     * Band height in pixels for every row except position 0, read once from dimen_12.
     */
    private int dividerHeight;
    private int firstDividerHeight;

    public ReplyDividerItemDecoration(Context context){
        paint.setColor(ContextCompat.getColor(context, ColorRes.gray_e8e8e8));
        dividerHeight = context.getResources().getDimensionPixelSize(DimenRes.dimen_12);
        firstDividerHeight = context.getResources().getDimensionPixelSize(DimenRes.dimen_4);
    }

    /**
     * Position 0 is the parent comment row on the reply list's first page. A view with no adapter
     * position reports -1 and is treated as a normal row.
     */
    private boolean isFirstItem(RecyclerView parent, View child){
        return parent.getChildAdapterPosition(child) == 0;
    }

    //撑开item尺寸, 给分割线留位置
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, the row at position 0 gets a bottom inset of dimen_4 pixels, while position
        // 5 gets dimen_12.
        int dividerHeightState = isFirstItem(parent, view) ? firstDividerHeight : dividerHeight;
        outRect.set(0, 0, 0, dividerHeightState);
    }

    //在每个item下方绘制分割线
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The band spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int currDividerHeight = isFirstItem(parent, child) ? firstDividerHeight : dividerHeight;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Adding translationY keeps the band attached to a row while it is moved by an
            // animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + currDividerHeight;

            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
