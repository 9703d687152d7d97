/*
 * An underline page indicator that creates an UnderlinePageIndicatorStyler after the superclass is
 * built and loads it from the layout attributes and default style. The shorter constructors chain
 * here with null attributes and style 0.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.UnderlinePageIndicatorStyler;
import bili.SkinListener;

import com.tencent.gamehelper.view.pagerindicator.UnderlinePageIndicator;

public class GHUnderlinePageIndicator extends UnderlinePageIndicator implements SkinListener {

    private UnderlinePageIndicatorStyler skinHelper;

    public GHUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public GHUnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHUnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        skinHelper = new UnderlinePageIndicatorStyler(this);
        skinHelper.load(attrs, defStyle);
    }

}
