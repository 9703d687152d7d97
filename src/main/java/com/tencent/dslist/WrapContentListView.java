/*
 * List view whose height grows with its rows up to an optional cap read from android:maxHeight.
 * onMeasure replaces the parent's height spec with an AT_MOST spec at the cap.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 包裹内容
 */
public class WrapContentListView extends ListView {
    private int maxHeight;

    public WrapContentListView(Context context) {
        super(context);
        this.readAttributes(context, null);
    }

    public WrapContentListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.readAttributes(context, attributeSet);
    }

    public WrapContentListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if ((context == null) || (attrs == null)) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // A missing attribute reads as 0, which onMeasure treats as no limit.
        this.maxHeight = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = this.maxHeight;
        if (height <= 0) { // 没有约束
            // A quarter of Integer.MAX_VALUE fits in the 30 size bits of a MeasureSpec, where
            // Integer.MAX_VALUE itself would not.
            height = Integer.MAX_VALUE / 4;
        }
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
