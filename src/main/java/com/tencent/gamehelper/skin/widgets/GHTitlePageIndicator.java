/*
 * A title page indicator that creates a TitleIndicatorStyler once the superclass is built and
 * loads it with the layout attributes and default style. Both shorter constructors chain into this
 * path, passing null attributes and style 0 where they lack them.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.SkinListener;
import bili.TitleIndicatorStyler;

import com.tencent.gamehelper.view.pagerindicator.TitlePageIndicator;

public class GHTitlePageIndicator extends TitlePageIndicator implements SkinListener {

    private TitleIndicatorStyler skinHelper;

    public GHTitlePageIndicator(Context context) {
        this(context, null);
    }

    public GHTitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHTitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        skinHelper = new TitleIndicatorStyler(this);
        skinHelper.loadAttributes(attrs, defStyle);
    }

}
