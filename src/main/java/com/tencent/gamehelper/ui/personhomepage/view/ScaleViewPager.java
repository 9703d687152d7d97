/*
 * Extends the home page's cycling ViewPager with a page scale that depends on each page's distance
 * from the centre, a cap on how far one move can jump, and a touch lock. It also gives cards
 * either the normal padding or the focus padding. The constructor reads the layout's styled
 * attributes over the field defaults and then pushes the offscreen limit and page offset to the
 * base pager. Changing the scale fields later only takes effect once setScaleEnabled(true)
 * installs a transformer that reads them.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import bili.StyleableAttrs;

public class ScaleViewPager extends HomePageCycleViewPager {
    /**
     * Defaults of 3 offscreen pages and a -300 pixel page offset, used unless the XML attributes
     * override them.
     */
    private int offscreenPages = 3;
    private int scaleOffset = -300;

    /**
     * Normal padding is for cards of a pager with several cards; focus padding is for a lone card.
     * See attachCardView and attachSingleCardView.
     */
    public int normalPaddingLeft = 160;
    public int normalPaddingRight = 160;
    public int normalPaddingTop = 0;
    public int normalPaddingBottom = 0;
    public int focusPaddingLeft = 40;
    public int focusPaddingRight = 40;
    public int focusPaddingTop = 0;
    public int focusPaddingBottom = 0;

    //是否锁定ViewPager的滑动
    private boolean touchLocked = false;
    // 最大一次滑动间距
    public int maxScrollDistance = -1;

    @Override
    public int limitTargetPosition(int to) {
        // Clamps the target to within maxScrollDistance of the current position. For example,
        // current 5 with a cap of 2 turns 10 into 7 and 1 into 3; a target 1 away is returned
        // unchanged.
        int current = getCurrentPosition();
        int diff = to - current;
        int absDiff = Math.abs(diff);
        if (absDiff > maxScrollDistance && maxScrollDistance > 0) {
            if (diff > 0) {
                to = current + maxScrollDistance;
            } else {
                to = current - maxScrollDistance;
            }
        }
        return to;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, MOVE events are intercepted, so child views do not receive drags. Other
        // actions still pass through the normal interception.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchLocked) {
            // 拦截掉滑动事件，不传递
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked means the pager consumes no touch events, so it does not
        // scroll.
        if (touchLocked) {
            // 不处理滑动事件
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Default page scales: pages two or more away shrink to 0.9, and the centre and adjacent pages
     * keep full size.
     */
    public float minScale = 0.9F;
    public float midScale = 1.0F;
    public float focusScale = 1.0F;

    /**
     * Scales each page by its distance from the current one: focusScale at the centre, midScale
     * one page away and minScale beyond. Disabled, all pages keep their own size.
     */
    public void setScaleEnabled(boolean enabled) {
        if (!enabled) {
            setPageTransformer(false, null);
            return;
        }
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.abs(position);
                float scale;
                if (distance < 1) {
                    // The scale moves linearly between the steps. For example, with midScale 1.0
                    // and minScale 0.9, distance 1.5 gives 1.0 + (0.9 - 1.0) * 0.5 = 0.95.
                    scale = focusScale + (midScale - focusScale) * distance;
                } else if (distance < 2) {
                    scale = midScale + (minScale - midScale) * (distance - 1);
                } else {
                    scale = minScale;
                }
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    public void setMaxScrollDistance(int maxScrollDistance) {
        this.maxScrollDistance = maxScrollDistance;
    }

    public void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    public void applyFocusPadding(Object object) {
        // Null is ignored, and so is a Fragment whose view is not yet created. Any object that is
        // neither a View nor a Fragment throws a RuntimeException.
        if (object == null) {
            return;
        }
        if (object instanceof View) {
            ((View)object).setPadding(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
        } else if (object instanceof Fragment) {
            View view = ((Fragment) object).getView();
            if (view == null) {
                return;
            }
            view.setPadding(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
        } else {
            throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
        }
    }

    public void applyNormalPadding(Object object) {
        // Same rules as applyFocusPadding, using the normal padding fields.
        if (object == null) {
            return;
        }
        if (object instanceof View) {
            ((View)object).setPadding(normalPaddingLeft, normalPaddingTop, normalPaddingRight, normalPaddingBottom);
        } else if (object instanceof Fragment) {
            View view = ((Fragment) object).getView();
            if (view == null) {
                return;
            }
            view.setPadding(normalPaddingLeft, normalPaddingTop, normalPaddingRight, normalPaddingBottom);
        } else {
            throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
        }
    }

    public void setNormalPaddingLeft(int paddingLeft) {
        normalPaddingLeft = paddingLeft;
    }

    public void setNormalPaddingRight(int paddingRight) {
        normalPaddingRight = paddingRight;
    }

    public void setOffscreenPages(int pages) {
        // Stores the value and also applies it to the base pager at once.
        offscreenPages = pages;
        setOffscreenLimit(pages);
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        setCycleAdapter(adapter);
    }

    /** A card page of a pager that shows several cards: it takes the normal padding. */
    public void attachCardView(View card) {
        applyNormalPadding(card);
    }

    /** The only card of the pager: it takes the focus padding. */
    public void attachSingleCardView(View card) {
        applyFocusPadding(card);
    }

    /** Shows page at once, without scrolling through the pages between. */
    public void scrollToPage(int page) {
        setCurrentItem(page, false);
    }

    public ScaleViewPager(Context context) {
        this(context, null);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the attributes present in XML are visited through getIndexCount, so attributes that
        // are left out keep their field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScaleViewPager);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == StyleableAttrs.ScaleViewPager_offscreenPages) {
                offscreenPages = a.getInteger(attr, offscreenPages);
            } else if (attr == StyleableAttrs.ScaleViewPager_scaleOffset) {
                scaleOffset = a.getDimensionPixelSize(attr, scaleOffset);
            } else if (attr == StyleableAttrs.ScaleViewPager_paddingLeft) {
                normalPaddingLeft = a.getDimensionPixelSize(attr, normalPaddingLeft);
            } else if (attr == StyleableAttrs.ScaleViewPager_paddingRight) {
                normalPaddingRight = a.getDimensionPixelSize(attr, normalPaddingRight);
            } else if (attr == StyleableAttrs.ScaleViewPager_minScale) {
                minScale = a.getFloat(attr, minScale);
            } else if (attr == StyleableAttrs.ScaleViewPager_midScale) {
                midScale = a.getFloat(attr, midScale);
            } else if (attr == StyleableAttrs.ScaleViewPager_focusScale) {
                focusScale = a.getFloat(attr, focusScale);
            }
        }
        // The TypedArray is recycled once every value has been copied into fields, which are then
        // applied below.
        a.recycle();
        setOffscreenLimit(offscreenPages);
        setPageOffset(scaleOffset);
    }
}
