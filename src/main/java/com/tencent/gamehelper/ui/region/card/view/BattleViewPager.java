/*
 * Configures a paged view that shows neighbouring pages beside the current one. Defaults for page
 * count, fling distance and horizontal padding are overridden from styled XML attributes in the
 * constructor and then handed to the base pager. applyPadding applies the same padding fields to a
 * page given as a View or a Fragment.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import bili.StyleableAttrs;

import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;

public class BattleViewPager extends HomePageBaseViewPager {

    /**
     * Defaults used when the layout does not set the matching attribute; padding is in pixels, and
     * top and bottom have no attribute, so they stay 0 unless set directly.
     */
    private int pageCount = 3;
    private int flingDistance = -300;
    public int paddingLeft = 160;
    public int paddingRight = 160;
    public int paddingTop = 0;
    public int paddingBottom = 0;

    public BattleViewPager(Context context) {
        this(context, null);
    }

    /**
     * Accepts null (ignored), a View, or a Fragment whose view exists; a Fragment without a view
     * is skipped, and any other type throws RuntimeException.
     */
    public void applyPadding(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof View) {
            ((View) object).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return;
        }
        if (object instanceof Fragment) {
            View view = ((Fragment) object).getView();
            if (view == null) {
                return;
            }
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            return;
        }

        // 不支持
        throw new RuntimeException("list cannot contain nullable view or view cannot cast into View or Fragment");
    }

    public BattleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化属性
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.styleableAttrs);
        int attrCount = a.getIndexCount();

        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);

            if (attr == StyleableAttrs.pageCountAttr) {
                pageCount = a.getInteger(attr, pageCount);
            } else if (attr == StyleableAttrs.flingDistanceAttr) {
                flingDistance = a.getDimensionPixelSize(attr, flingDistance);
            } else if (attr == StyleableAttrs.paddingLeftAttr) {
                paddingLeft = a.getDimensionPixelSize(attr, paddingLeft);
            } else if (attr == StyleableAttrs.paddingRightAttr) {
                paddingRight = a.getDimensionPixelSize(attr, paddingRight);
            }
        }
        // The parsed values are passed to the base class only after the loop, so the overrides
        // take effect.
        a.recycle();

        setOffscreenLimit(pageCount);
        setPageOffset(flingDistance);
    }
}
