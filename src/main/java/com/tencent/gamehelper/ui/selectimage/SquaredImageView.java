package com.tencent.gamehelper.ui.selectimage;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.ui.widget.image.ExtendImageView;

/**
 * A photo cell whose height always equals its measured width; as an ExtendImageView it can show
 * a marker (GIF, count badge) over the photo.
 */
public class SquaredImageView extends ExtendImageView {
    public SquaredImageView(Context context) {
        this(context, null);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
