/*
 * A button that draws a download progress bar over its background. The constructors load four
 * drawables from styled attributes or built-in defaults. setProgress stores the value and resets
 * the background. onDraw paints the progress drawable across a fraction of the width before the
 * normal button drawing, and switches the background to the completed drawable at maximum
 * progress.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import bili.ConfigConstants;
import bili.StyleableIds;

public class BaseDownLoadButton extends androidx.appcompat.widget.AppCompatButton {
    protected Drawable completeBackground;
    protected Drawable progressDrawable;
    protected Drawable normalBackground;
    protected Drawable defaultBackground;
    protected Drawable extraDrawable;

    // max 默认100
    protected int maxProgress = 100;
    // 进度条起点位置
    protected int baseProgress = 0;
    protected int progress;

    /**
     * When positive, any drawn progress below this value is raised to it, so small progress still
     * shows a visible bar.
     */
    protected int minVisualProgress = 0;

    public BaseDownLoadButton(Context context) {
        super(context);
        initDrawables(context, null, 0);
    }

    public BaseDownLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context, attrs, 0);
    }

    public BaseDownLoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context, attrs, defStyleAttr);
    }

    protected void initDrawables(Context context, AttributeSet attr, int style) {
        int normalResId = ConfigConstants.DEFAULT_NORMAL_BG;
        int progressResId = ConfigConstants.DEFAULT_PROGRESS;
        int completeResId = ConfigConstants.DEFAULT_COMPLETE;
        int extraResId = ConfigConstants.DEFAULT_EXTRA;
        if (attr != null) {
            // Each attribute missing from the XML keeps its default resource id, and the array is
            // recycled after reading.
            TypedArray array = context.obtainStyledAttributes(attr, StyleableIds.ATTRS, style, 0);
            if (array != null) {
                normalResId = array.getResourceId(StyleableIds.NORMAL_BACKGROUND, normalResId);
                progressResId = array.getResourceId(StyleableIds.PROGRESS_DRAWABLE, progressResId);
                completeResId = array.getResourceId(StyleableIds.COMPLETE_BACKGROUND, completeResId);
                extraResId = array.getResourceId(StyleableIds.EXTRA_DRAWABLE, extraResId);
                array.recycle();
            }
        }

        // Captures the background set by the theme or XML before any progress drawable replaces
        // it.
        defaultBackground = getBackground();

        normalBackground = getResources().getDrawable(normalResId);
        progressDrawable = getResources().getDrawable(progressResId);
        completeBackground = getResources().getDrawable(completeResId);
        extraDrawable = getResources().getDrawable(extraResId);
    }

    public void setMinVisualProgress(int minVisualProgress) {
        this.minVisualProgress = minVisualProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Resetting to the normal background undoes the completed background that onDraw sets at
        // the maximum.
        setBackgroundDrawable(normalBackground);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > baseProgress && progress <= maxProgress) {

            // This overwrites the stored progress field itself, not just the drawn width.
            if (minVisualProgress > 0 && progress < minVisualProgress) {
                progress = minVisualProgress;
            }
            // Example: progress 40, base 0, max 100 and a width of 300 give bit 0.4 and a bar 120
            // pixels wide from the left edge.
            float bit = (float) (progress - baseProgress) / maxProgress;
            float sideLength = getMeasuredWidth() * (bit - baseProgress);
            progressDrawable.setBounds(0, 0, (int)(sideLength - 0), getMeasuredHeight() - 0);
            progressDrawable.draw(canvas);

            if (progress == maxProgress) {
                setBackgroundDrawable(completeBackground);
            }

        }
        super.onDraw(canvas);
    }
}
