/*
 * RadioButton that shows a mark drawable through MarkableDelegate. It exposes setters for the
 * mark's drawable, extra offset, gravity and marked state. It draws the mark after its own
 * content, repositions it after layout, and lets the delegate claim taps on the mark first.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import androidx.annotation.RequiresApi;

public class MarkableRadioButton extends RadioButton implements Markable {
    private MarkableDelegate markHelper;

    public MarkableRadioButton(Context context) {
        super(context);
        initMarkHelper(null);
    }

    public MarkableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarkHelper(attrs);
    }

    public MarkableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarkHelper(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkableRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMarkHelper(attrs);
    }

    private void initMarkHelper(AttributeSet attrs) {
        markHelper = new MarkableDelegate(this, attrs);
    }

    /**
     * The setters below forward to the delegate, which skips unchanged values and invalidates the
     * view otherwise.
     */
    public void setMarkDrawable(Drawable drawable) {
        markHelper.setMarkDrawable(drawable);
    }

    public void setMarkOffset(int x, int y) {
        markHelper.setOffset(x, y);
    }

    public void setMarkGravity(int gravity) {
        markHelper.setGravity(gravity);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the button's own dispatchDraw so the mark sits on top.
        markHelper.draw(canvas);
    }

    public void setMarked(boolean marked) {
        markHelper.setMarked(marked);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gravity offsets depend on the final size, so they are recomputed after every layout.
        markHelper.updateBounds();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A consumed event skips RadioButton's own handling, so tapping the mark does not reach
        // the button's normal press handling.
        if (markHelper.onTouchMark(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
