/*
 * SwipeRefreshLayout subclass with a background helper, a color-scheme color read from XML, and
 * horizontal-swipe detection. The constructor reads the touch slop, sets up the background helper,
 * reads the color resource id and applies it. onInterceptTouchEvent keeps its horizontal flag
 * across one gesture, from down to up or cancel.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import bili.AttributeHelper;
import bili.ResourcesHelper;
import bili.SkinListener;
import bili.StyleableAttrs;
import bili.SkinViewHelper;
import bili.ViewWrapper;

import com.tencent.skin.SkinSwipeRefreshLayout;

/**
 * 可换肤的SwipeRefreshLayout，判定为水平滑动后不再拦截触摸事件
 *
 */
public class GHSkinSwipeRefreshLayout extends SkinSwipeRefreshLayout implements SkinListener {
    /**
     * Set on each ACTION_DOWN; downX and downY are the origin for every later move in the gesture.
     */
    private float downY;
    private int colorSchemeResId = 0;// 属性中配置的颜色资源 @color/xxxx

    private ViewWrapper backgroundHelper;

    private float downX;
    private final int touchSlop;// 判定为拖动的阈值
    private boolean isHorizontalSwipe;// 水平左右移动标记

    public GHSkinSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public GHSkinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        backgroundHelper = SkinViewHelper.forView(this);
        backgroundHelper.initAttributes(attrs, 0);

        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SWIPE_REFRESH_STYLEABLE, 0, 0);

            int index = StyleableAttrs.SWIPE_REFRESH_COLOR_SCHEME_INDEX;
            if (ta.hasValue(index)) {
                colorSchemeResId = ta.getResourceId(index, 0);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the value throws.
            if (ta != null) {
                ta.recycle();
            }
        }

        applyColorSchemeColors();
    }


    private void applyColorSchemeColors() {
        // The field is overwritten with the resolved id. When that is 0, as with an absent
        // attribute, the current color scheme is left unchanged.
        colorSchemeResId = AttributeHelper.resolveColorResId(colorSchemeResId);

        if (colorSchemeResId != 0) {
            int color = ResourcesHelper.getColor3(getContext(), colorSchemeResId);
            setColorSchemeColors(color);
        }

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // getAction() is compared unmasked, so secondary-pointer actions match no case and go
        // straight to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 一旦判定为左右移动，则后面的事件都不再拦截
                if (isHorizontalSwipe) {
                    return false;
                }

                float moveY = event.getY();
                float moveX = event.getX();
                float dx = Math.abs(moveX - downX);// x轴位移距离
                float dy = Math.abs(moveY - downY);// y轴位移距离

                // With touchSlop 16 and a down at (100, 200), a move to (130, 210) gives dx 30 and
                // dy 10, so the gesture is marked horizontal. A move to (110, 260) gives dx 10,
                // which is below the slop. A diagonal with dx equal to dy never counts as
                // horizontal.
                if (dx > touchSlop && dx > dy) {
                    isHorizontalSwipe = true;
                    // Returns without calling super, so the superclass's intercept logic never
                    // sees this move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (backgroundHelper != null) {
            backgroundHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (backgroundHelper != null) {
            backgroundHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (backgroundHelper != null) {
            backgroundHelper.applyBackgroundResource(resid);
        }
    }

}
