/*
 * A LinearLayout that draws a divider drawable between visible children by reserving room for it
 * in their margins. The constructor reads the divider, the showDividers flags and dividerPadding
 * from the style named by defStyle; setDividerDrawable stores the drawable and its intrinsic size.
 * During measurement, a child preceded by a visible sibling gets its leading margin set to the
 * divider size, and onDraw paints the divider into that gap. Dividers appear only when the middle
 * flag is set.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
    /**
     * The constructor reads the styled array at indices 0, 1 and 2, which follow this order.
     */
    private static final int[] dividerAttrs = {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };
    private Drawable dividerDrawable;
    private int dividerWidth;
    private int dividerHeight;
    private int showDividers;
    private int dividerPadding;

    public IcsLinearLayout(Context context, int defStyle) {
        super(context);
        TypedArray array = context.obtainStyledAttributes(null, dividerAttrs, defStyle, 0);
        setDividerDrawable(array.getDrawable(0));
        dividerPadding = array.getDimensionPixelSize(2, 0);
        showDividers = array.getInteger(1, 0);
        array.recycle();
    }

    /**
     * True when a divider belongs before the child at index. That holds when index is neither 0
     * nor one past the end, the LinearLayout.SHOW_DIVIDER_MIDDLE bit (2) is set, and some earlier
     * child is not GONE. INVISIBLE children count as visible.
     */
    private boolean hasVisibleChildBefore(int index) {
        if (index == 0 || index == getChildCount()) {
            return false;
        }
        if ((showDividers & 2) == 0) {
            return false;
        }
        for (int i = index - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The margin is overwritten rather than added to, so when a divider precedes a child, the
     * divider size replaces that child's own left or top margin.
     */
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        int orientation = getOrientation();
        LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
        if (hasVisibleChildBefore(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        int childCount = getChildCount();
        if (index == childCount - 1 && hasVisibleChildBefore(childCount)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerDrawable != null) {
            boolean vertical = getOrientation() == VERTICAL;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != View.GONE && hasVisibleChildBefore(i)) {
                    LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (vertical) {
                        int top = child.getTop() - lp.topMargin;
                        dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top,
                                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
                    } else {
                        // The divider fills the gap left by the margin. For a child at left 100
                        // with leftMargin 6 and a 6-pixel divider, it spans 94 to 100, inset
                        // vertically by the padding plus dividerPadding.
                        int left = child.getLeft() - lp.leftMargin;
                        dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding,
                                left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
                    }
                    dividerDrawable.draw(canvas);
                }
            }
        }
        // Dividers are painted in onDraw, and children are drawn after onDraw, so a child that
        // overlaps the gap covers the divider.
        super.onDraw(canvas);
    }

    public void setDividerDrawable(Drawable drawable) {
        if (drawable == dividerDrawable) {
            return;
        }

        dividerDrawable = drawable;
        if (drawable != null) {
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // With no drawable the view skips onDraw entirely. requestLayout makes measurement reapply
        // the new divider size to the margins.
        setWillNotDraw(drawable == null);
        requestLayout();
    }
}
