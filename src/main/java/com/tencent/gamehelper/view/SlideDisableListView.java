/*
 * A ListView that takes every touch event for itself and then handles none, so the rows receive no
 * touches. onMeasure fixes the height to at most maxItems rows, either maxItems times the
 * itemHeight attribute or the measured heights of the first rows, plus one divider per row. The
 * first positive result is cached and reused on later passes.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import bili.StyleableIds;

/**
 * 禁止 Touch 事件的 ListView
 */
public class SlideDisableListView extends ListView {

    private float itemHeight;

    /**
     * From the maxItems attribute, default 3; onMeasure may lower it to the adapter's count, and
     * it is never raised again.
     */
    private int maxItems = 3;

    /**
     * -1 means not measured yet; once a positive height is stored, later adapter changes do not
     * change the height.
     */
    private int cachedHeight = -1;

    private boolean cacheHeightEnabled = true;

    public SlideDisableListView(Context context) {
        this(context, null);
    }

    public SlideDisableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDisableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.slideDisableListView, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == StyleableIds.slideDisableListViewMaxItems) {
                maxItems = a.getInteger(attr, 3 /* default value */);
            } else if (attr == StyleableIds.slideDisableListViewItemHeight) {
                itemHeight = a.getDimension(attr, 90 /* default value */);
            }
        }
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always intercepting keeps touches away from the rows; because onTouchEvent returns
        // false, the list does not act on them either.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //先得到adapter
        Adapter adapter = getAdapter();
        if (null == adapter) {
            return;
        }
        int totalHeight = 0;
        //没有缓存数据，或者没有打开缓存开关的时候重新计算
        if (!cacheHeightEnabled || cachedHeight <= 0) {
            //获取adapter中的内容高度
            int count = adapter.getCount();
            // Shrinks maxItems for good: with 3 and a count of 2 it becomes 2, and a later count
            // of 5 still measures 2 rows. A count of 0 leaves it unchanged.
            if (count < maxItems && count > 0) {
                maxItems = count;
            }

            // With a fixed item height, rows are not measured; an empty adapter still gets
            // maxItems rows of height.
            if (itemHeight > 0) {
                totalHeight = (int) (maxItems * itemHeight);
            } else {
                // Without itemHeight, each row view is built with getView and measured with the
                // list's own specs.
                for (int i = 0; i < maxItems && i < count; i++) {
                    View listItem = adapter.getView(i, null, this);
                    if (listItem != null) {
                        listItem.measure(widthMeasureSpec, heightMeasureSpec);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }
            // One divider per row: itemHeight 90, maxItems 3 and divider 1 give 3 × 90 + 3 × 1 =
            // 273.
            totalHeight += getDividerHeight() * maxItems;
            //记录这次的高度
            cachedHeight = totalHeight;
        } else {
            totalHeight = cachedHeight;
        }
        //设置高度
        setMeasuredDimension(widthMeasureSpec, totalHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events unhandled, so the list does not scroll and its rows
        // get no clicks.
        return false;
    }
}
