/*
 * Lays children out in one horizontal row and narrows them when they do not fit. onMeasure sums
 * child widths and margins, sorts children into fixed and truncatable by LayoutParams.truncatable,
 * picks layoutMode and sets the row size. onLayout then places children according to that mode,
 * and dispatchDraw ellipsizes truncatable TextViews after a truncating layout and resets the mode
 * to 2. layoutMode, the index lists, totalWidth and fixedWidth are written in onMeasure and read
 * in the later passes, so measure, layout and draw must run in that order.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.Styleables;

import java.util.ArrayList;
import java.util.List;

public class TextViewTruncateGroup extends ViewGroup {
    /**
     * Row width set by onMeasure: the children's sum until the mode is chosen, then the measured
     * width capped at maxWidth; layout modes 1 and 3 divide it.
     */
    private int totalWidth;
    /**
     * Tallest child plus its vertical margins, or the exact height from the spec.
     */
    private int maxHeight;
    /**
     * Upper bound in pixels for the measured width.
     */
    private int maxWidth;
    /**
     * Widths plus horizontal margins of the non-truncatable children, from the last onMeasure.
     */
    private int fixedWidth = 0;

    // 布局模式: 1 布局不下所有定宽的view；2 元素宽度足够正常布局排列；3 可缩减view布局
    public int layoutMode = 2;

    /**
     * Both lists are rebuilt on every onMeasure and hold child indexes in child order;
     * layoutFixedChildView walks fixedIndexes, while the size of truncatableIndexes only sets the
     * share in layoutTruncatableChildView.
     */
    private List<Integer> truncatableIndexes = new ArrayList<>();// 可缩减宽度的view的索引
    private List<Integer> fixedIndexes = new ArrayList<>();//定宽的view的索引

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Builds params from XML so that inflated children carry the truncatable flag.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event that reaches the group, so none falls through to the parent.
        return true;
    }

    public TextViewTruncateGroup(Context context) {
        this(context, null);
    }

    public TextViewTruncateGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewTruncateGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TextViewTruncateGroup, defStyleAttr, 0);
        // Only attributes actually set are iterated; when none of this styleable is set, maxWidth
        // is the screen width.
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == Styleables.TextViewTruncateGroup_maxWidth) {
                maxWidth = a.getDimensionPixelSize(attr, screenWidth);
            }
        }
        if (N == 0) {
            maxWidth = screenWidth;
        }
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 可缩减布局时，对可缩减的TextView做省略处理
        if (layoutMode == 3) {
            // This runs after the children draw, so the shortened text shows on a following frame.
            // The ellipsized string, cut to the laid-out width minus horizontal padding, replaces
            // the TextView's text, so the view no longer holds the full text.
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View childView = getChildAt(i);
                LayoutParams lp = (LayoutParams) childView.getLayoutParams();
                if (lp.truncatable) {
                    if (childView instanceof TextView) {
                        TextView textView = (TextView) getChildAt(i);
                        int availableWidth = childView.getWidth();
                        TextPaint paint = textView.getPaint();
                        String ellipsizeText = TextUtils.ellipsize(
                                textView.getText(), paint,
                                availableWidth - textView.getPaddingLeft() - textView.getPaddingRight(),
                                TextUtils.TruncateAt.END).toString();
                        textView.setText(ellipsizeText);
                    } else {
                        // A truncatable child that is not a TextView fails here, at draw time.
                        throw new ClassCastException("TruncateView must be TextView");
                    }
                }
            }
        }

        // Reset so that a later layout without a new measure places children in normal order.
        layoutMode = 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The mode comes from the latest onMeasure; each mode places children left to right from 0
        // and ignores the group's padding.
        if (layoutMode == 1) {
            layoutFixedChildView();
        } else if (layoutMode == 2) {
            layout();
        } else if (layoutMode == 3) {
            layoutTruncatableChildView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shared state is reset first so nothing from the previous pass leaks into the mode
        // choice.
        totalWidth = 0;
        maxHeight = 0;
        fixedWidth = 0;
        layoutMode = 2;
        truncatableIndexes.clear();
        fixedIndexes.clear();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // 测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // measureChildren leaves margins out, so they are added to the sums here.
        final int count = getChildCount();
        int childWidthSum = 0; //所有view的宽度
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();

            childWidthSum += lp.leftMargin + lp.rightMargin + childView.getMeasuredWidth();
            if (lp.truncatable) {
                truncatableIndexes.add(i);
            } else {
                // 累计定宽的view的宽度
                fixedIndexes.add(i);
                fixedWidth +=  lp.leftMargin + lp.rightMargin + childView.getMeasuredWidth();
            }
            int childHeight = childView.getMeasuredHeight();
            childHeight += lp.topMargin + lp.bottomMargin;
            // 记录高度
            maxHeight = Math.max(maxHeight, childHeight);
        }
        // Example: AT_MOST 500, maxWidth 400, children summing 450 of which fixed is 100. The
        // first test fails because 450 is not below 400, the fixed 100 fits, and 450 does not
        // exceed 500, so the last branch picks mode 3 because 450 exceeds 400.
        totalWidth = childWidthSum;
        // The order of these checks matters. Fitting under maxWidth and the spec size in AT_MOST
        // wins first, and fixed children overflowing is checked before truncation.
        if (widthSpecMode == MeasureSpec.AT_MOST && childWidthSum < maxWidth && childWidthSum <= widthSpecSize) {
            // 未超过最大宽度：正常排列布局
            layoutMode = 2;
        } else if (fixedWidth > Math.min(widthSpecSize, maxWidth)) {
            // 定宽view放不下：按比例压缩定宽view
            layoutMode = 1;
        } else if (childWidthSum > widthSpecSize) {
            // 超出可用宽度：收缩可缩减的view
            layoutMode = 3;
        } else {
            if (childWidthSum > maxWidth) {
                // 超出自定宽度：收缩可缩减的view
                layoutMode = 3;
            } else {
                // 宽度足够：element排列布局
                layoutMode = 2;
            }
        }

        // 设置总宽度
        totalWidth = (widthSpecMode == MeasureSpec.EXACTLY) ? widthSpecSize
                : (widthSpecMode == MeasureSpec.AT_MOST) ? Math.min(childWidthSum, widthSpecSize) : childWidthSum;
        // 设置总高度
        maxHeight = (heightSpecMode == MeasureSpec.EXACTLY) ? heightSpecSize : maxHeight;
        // EXACTLY takes the spec size, AT_MOST the children's sum up to the spec size, otherwise
        // the row takes the children's sum. All are capped
        // at maxWidth: a 400px sum with maxWidth 300 measures 300.
        if (totalWidth > maxWidth) {
            totalWidth = maxWidth;
        }
        // Continuing the example, AT_MOST gives min(450, 500) = 450, capped to 400, so mode 3
        // leaves 300 for the truncatable children.
        setMeasuredDimension(totalWidth, maxHeight);
    }

    /**
     * Places every child at its measured size in a row, each starting at its left margin after the
     * previous child's right margin, with its top at its top margin.
     */
    private void layout() {
        int childOffsetX = 0;
        int count = getChildCount();

        for (int i = 0; i < count; i ++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();
            childOffsetX += lp.leftMargin;
            // The right-edge argument advances childOffsetX by the width, so the left argument
            // reads the offset before the advance and the right argument the offset after it.
            childView.layout(childOffsetX, lp.topMargin, childOffsetX += childWidth, lp.topMargin + childHeight);
            childOffsetX += lp.rightMargin;
        }
    }

    /**
     * Only fixed children are laid out here; truncatable children are not. Each fixed child gets
     * an even share of totalWidth, margins not deducted, or its measured width if that is smaller:
     * totalWidth 300 with fixed widths 150, 80 and 120 gives 100, 80 and 100.
     */
    private void layoutFixedChildView() {
        // 定宽view按比例缩小压缩布局
        try {
            int tempOffX = 0;
            int each = totalWidth / fixedIndexes.size();
            for (Integer index : fixedIndexes) {
                View childView = getChildAt(index);
                int childViewHeight = childView.getMeasuredHeight();
                int childViewWidth = each > childView.getMeasuredWidth()
                        ? childView.getMeasuredWidth() : each;
                LayoutParams lp = (LayoutParams) childView.getLayoutParams();
                tempOffX += lp.leftMargin;
                childView.layout(tempOffX, lp.topMargin, tempOffX + childViewWidth, lp.topMargin + childViewHeight);
                tempOffX += childViewWidth + lp.rightMargin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void layoutTruncatableChildView() {
        try {
            // The width left after the fixed children is split evenly, margins included. With
            // totalWidth 300, fixedWidth 100 and two truncatable children, each share is 100, so a
            // 150px child with 8px margins gets 84.
            int tempOffX = 0;
            // 可缩减的view压缩布局
            int each = (totalWidth - fixedWidth) / truncatableIndexes.size();
            // Mode 3 is chosen only when the sum exceeds a bound that the fixed width stays
            // within, so at least one truncatable child exists and the share's divisor is nonzero.
            // Fixed children keep their measured width, and a truncatable child keeps its own
            // width when it fits in the share with its margins.
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                int childViewHeight = childView.getMeasuredHeight();
                int childViewWidth = 0;
                LayoutParams lp = (LayoutParams) childView.getLayoutParams();
                if (lp.truncatable) {
                    childViewWidth = each > (childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin)
                            ? childView.getMeasuredWidth() : (each - lp.leftMargin - lp.rightMargin);
                } else {
                    childViewWidth = childView.getMeasuredWidth();
                }
                tempOffX += lp.leftMargin;
                childView.layout(tempOffX, lp.topMargin, tempOffX + childViewWidth, lp.topMargin + childViewHeight);
                tempOffX += childViewWidth + lp.rightMargin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Margin-aware params with a truncatable flag. Only the XML constructor reads the flag; every
     * other constructor leaves it false, so copied params lose it.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public boolean truncatable = false;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // The flag is read from this styleable and defaults to false.
            TypedArray a = c.obtainStyledAttributes(attrs, Styleables.TextViewTruncateGroup_Layout);
            truncatable = a.getBoolean(Styleables.TextViewTruncateGroup_Layout_truncatable, false);
            a.recycle();
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            truncatable = false;
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams p) {
            super(p);
        }
    }
}
