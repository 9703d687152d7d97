/*
 * Grid view that reports the full height of its content instead of scrolling inside itself, so a
 * scrolling parent can lay out and show every row.
 */
package com.tencent.gamehelper.personcenter.battle.common.roleswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullDisplayGridView extends GridView {

    public FullDisplayGridView(Context context) {
        super(context);
    }

    public FullDisplayGridView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDisplayGridView( Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width passes through unchanged. The height is shifted right by 2 because a MeasureSpec keeps
     * its mode in the top two bits, and an unshifted Integer.MAX_VALUE would spill into them.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a practically unbounded AT_MOST height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
