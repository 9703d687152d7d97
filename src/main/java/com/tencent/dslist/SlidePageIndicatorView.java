/*
 * Draws a row of page dots: the selected bitmap at currentIndex and the unselected one elsewhere,
 * separated by a fixed spacing and centred vertically. init reads page count, spacing and both
 * images from styled attributes, falling back to 6dp and default drawables, and converts the
 * images to bitmaps once. onMeasure sizes the view to the whole row.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import bili.Drawables;
import bili.Styleables;

/**
 * 滑动分页页签
 */
public class SlidePageIndicatorView extends View {
    private int pageCount = 0;          // 页签数目
    private int currentIndex = 0;       // 当前位置
    private int spacing;                // 固定间距
    private Bitmap selectedBitmap;      // 选中
    private Bitmap unselectedBitmap;    // 非选中

    public SlidePageIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 6dp at density 2.625 is 15.75 + 0.5 =
        // 16.25, giving 16 px.
        return (int) (dp * scale + 0.5f);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are rendered at their intrinsic size, which must be positive for
            // createBitmap to succeed.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are set first so each attribute getter can fall back to them.
        this.pageCount = 0;
        this.currentIndex = 0;
        this.spacing = dpToPx(context, 6);
        int selectedImageId = Drawables.indicator_selected;
        int unselectedImageId = Drawables.indicator_unselected;
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.SlidePageIndicatorView);
            this.pageCount = attributes.getInt(Styleables.SlidePageIndicatorView_pageCount, pageCount);
            this.spacing = attributes.getDimensionPixelSize(Styleables.SlidePageIndicatorView_spacing, this.spacing);
            selectedImageId = attributes.getResourceId(Styleables.SlidePageIndicatorView_selectedImage, selectedImageId);
            unselectedImageId = attributes.getResourceId(Styleables.SlidePageIndicatorView_unselectedImage, unselectedImageId);
            // Returns the TypedArray for reuse, so it must come after the last read.
            attributes.recycle();
        }
        selectedBitmap = toBitmap(getResources().getDrawable(selectedImageId));
        unselectedBitmap = toBitmap(getResources().getDrawable(unselectedImageId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.pageCount <= 1) { // 小于等于1个页面，不绘制
            return;
        }
        int left = 0;
        for (int index = 0; index < this.pageCount; ++index) {
            Bitmap bitmap = (index == this.currentIndex) ? selectedBitmap : unselectedBitmap;
            // Top is (height - bitmap height) / 2, so a 10px dot in a 40px view draws at 15.
            canvas.drawBitmap(bitmap, left, (getHeight() - bitmap.getHeight()) / 2.0f, null);
            left += bitmap.getWidth() + this.spacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width counts the selected bitmap once plus pageCount-1 unselected bitmaps with spacing:
        // 3 pages of 12px dots with 6px spacing give 12 + 2 × (12 + 6) = 48.
        int cx = selectedBitmap.getWidth() + Math.max(pageCount - 1, 0) * (unselectedBitmap.getWidth() + spacing);
        int cy = Math.max(selectedBitmap.getHeight(), unselectedBitmap.getHeight());
        setMeasuredDimension(cx, cy);
    }
}
