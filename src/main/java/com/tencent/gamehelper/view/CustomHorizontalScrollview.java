/*
 * Scrolls horizontally so that a given child view's center lands at the middle of the screen,
 * clamped to the scrollable range. The range is the summed measured widths of the LinearLayout
 * held as the first child, minus the screen width. Positions are computed against the display
 * width taken in the constructors, not the view's own width.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomHorizontalScrollview extends HorizontalScrollView {
    private Context context;

    private int savedScrollX;

    private int remainingScroll;

    private int contentWidth;

    private int screenWidth;

    public CustomHorizontalScrollview(Context context) {
        super(context);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the summed child widths minus width, or -1 when there is no child. A width of 0 or
     * less means the screen width. Example: children of 300, 400 and 500 px on a 1080 px screen
     * give 1200 − 1080 = 120.
     */
    public int getScrollRange(int width) {
        if (width <= 0){
            width =  context.getResources().getDisplayMetrics().widthPixels;
        }
        if (getChildCount() > 0) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            int childCount = linearLayout.getChildCount();
            int sum = 0;
            for (int i = 0; i < childCount; i++) {
                View view = linearLayout.getChildAt(i);
                sum += view.getMeasuredWidth();
            }
            return  sum - width;
        }
        return -1;
    }

    public void scrollToCenter(View view) {
        // savedScrollX is the current offset, contentWidth the maximum offset, and remainingScroll
        // how far it can still move right. Each call recomputes them from the live scroll
        // position.
        savedScrollX = getScrollX();
        contentWidth = getScrollRange(0);
        remainingScroll = contentWidth - savedScrollX;

        // 设置view的width和height为wrap_content
        view.measure(0, 0);

        // 获取该view的中心点距离该scrollview左侧的距离
        int centerDis = view.getLeft() + view.getMeasuredWidth() / 2;

        // 中心点距离当前可见区域左侧的距离
        int visibleDis = centerDis - savedScrollX;

        // The center is left of screen middle, so scroll left by the gap, but never past 0.
        // Example: screenWidth 1080, scrollX 200, visibleDis 340 gives a gap of 200, so it scrolls
        // by −200. With scrollX 100 it scrolls only by −100.
        if (visibleDis < screenWidth / 2) {
            if ((savedScrollX - (screenWidth / 2 - visibleDis)) >= 0) {
                savedScrollX = savedScrollX - (screenWidth / 2 - visibleDis);
                smoothScrollBy(0 - screenWidth / 2 + visibleDis, 0);
                remainingScroll += screenWidth / 2 - visibleDis;
            } else {
                smoothScrollBy(0 - savedScrollX, 0);
                remainingScroll += savedScrollX;
                savedScrollX = 0;
            }
        } else if (visibleDis > screenWidth / 2) {
            // The center is right of middle, so scroll right by the gap, capped by
            // remainingScroll. Example: visibleDis 740 gives a gap of 200. With remainingScroll
            // 150 it scrolls by only 150. A center exactly at the middle matches neither branch
            // and does not scroll.
            if ((remainingScroll - (visibleDis - screenWidth / 2)) >= 0) {
                remainingScroll = remainingScroll - (visibleDis - screenWidth / 2);
                smoothScrollBy(visibleDis - screenWidth / 2, 0);
                savedScrollX += visibleDis - screenWidth / 2;
            } else {
                smoothScrollBy(remainingScroll, 0);
                savedScrollX += remainingScroll;
                remainingScroll = 0;
            }
        }
    }

    public CustomHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public CustomHorizontalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
