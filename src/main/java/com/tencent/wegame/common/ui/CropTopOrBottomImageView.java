package com.tencent.wegame.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image at the view's full width and keeps the image's top edge at the view's top: an
 * image taller than the view loses its bottom, one shorter leaves room below it.
 */
public class CropTopOrBottomImageView extends AppCompatImageView {

    public CropTopOrBottomImageView(Context context) {
        this(context, null);
    }

    public CropTopOrBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || viewWidth <= 0) {
            return;
        }
        float scale = (float) viewWidth / drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
