/*
 * A TextView that can make its height follow its measured width by a fixed ratio: setAspectRatio
 * stores the ratio and asks for a new layout, and onMeasure applies it after the normal measure.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int aspectWidth = 0;
    private int aspectHeight = 0;

    /**
     * Skips requestLayout when the ratio is unchanged; passing 0 for either side turns the ratio
     * off.
     */
    public void setAspectRatio(int width, int height) {
        if (height == aspectHeight && width == aspectWidth) {
            return;
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectHeight == 0 || aspectWidth == 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Scales in floating point and then truncates: width 301 with a 4:3 ratio gives 301 * 3 /
        // 4 = 225.75, so 225.
        int height = (int) (width * 1.0 * aspectHeight / aspectWidth);
        setMeasuredDimension(width, height);
    }
}
