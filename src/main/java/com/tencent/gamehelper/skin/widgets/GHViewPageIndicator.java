/*
 * A view page indicator whose ViewPageIndicatorStyler is loaded from the layout attributes and
 * DEFAULT_VIEW_STYLE at construction. It is reloaded whenever setDefStyleAttr runs and applied
 * again after each data change through refreshSkin.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.SkinListener;
import bili.ViewPageIndicatorStyler;
import bili.PagerIndicatorDefaults;

import com.tencent.gamehelper.view.pagerindicator.ViewPageIndicator;

public class GHViewPageIndicator extends ViewPageIndicator implements SkinListener {

    private ViewPageIndicatorStyler skinHelper;
    private int defaultStyle = PagerIndicatorDefaults.DEFAULT_VIEW_STYLE;

    public GHViewPageIndicator(Context context) {
        this(context, null);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshSkin();
    }

    @Override
    public void setDefStyleAttr(int defStyleAttr) {
        // The styler is reloaded from the new style with null attrs before the superclass receives
        // it.
        skinHelper.load(null, defStyleAttr);
        super.setDefStyleAttr(defStyleAttr);
    }

    public void refreshSkin() {
        // Null until the two-argument constructor has assigned it.
        if (skinHelper != null) {
            skinHelper.apply();
        }
    }

    public GHViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new ViewPageIndicatorStyler(this);
        // The defaultStyle initializer runs after super returns, so this always passes
        // DEFAULT_VIEW_STYLE.
        skinHelper.load(attrs, defaultStyle);
    }

}
