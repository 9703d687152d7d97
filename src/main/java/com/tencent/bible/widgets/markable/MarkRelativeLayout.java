/*
 * RelativeLayout that shows a mark drawable through MarkableDelegate. The mark is drawn over the
 * children, its position is recomputed after each layout, and taps on it are offered to the
 * delegate before normal touch handling.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MarkRelativeLayout extends RelativeLayout implements Markable {
    private MarkableDelegate markHelper;

    public MarkRelativeLayout(Context context) {
        super(context);
        initMarkHelper(null);
    }

    public MarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarkHelper(attrs);
    }

    public MarkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarkHelper(attrs);
    }

    private void initMarkHelper(AttributeSet attrs) {
        markHelper = new MarkableDelegate(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the mark on top of them.
        super.dispatchDraw(canvas);
        markHelper.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's size is final only after layout, so the mark's gravity offsets are recomputed
        // here.
        markHelper.updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the delegate consumes an event, the layout's own touch handling never sees it.
        if (markHelper.onTouchMark(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
