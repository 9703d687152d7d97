/*
 * A topic tab indicator whose TopicTabIndicatorStyler is loaded from the layout attributes at
 * construction. It is reloaded from a style id whenever applyStyle runs, and applied again after
 * each data change through refreshSkin.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.TopicTabIndicatorStyler;
import bili.SkinListener;

import com.tencent.gamehelper.ui.momentnew.TopicTabPageIndicator;

public class GHTopicTabPageIndicator extends TopicTabPageIndicator implements SkinListener {

    private TopicTabIndicatorStyler skinHelper;

    public GHTopicTabPageIndicator(Context context) {
        this(context, null);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshSkin();
    }

    @Override
    public void applyStyle(int defStyleAttr) {
        // Null attrs mean only the style id counts. Loading runs before the superclass applies the
        // style.
        skinHelper.load(null, defStyleAttr);
        super.applyStyle(defStyleAttr);
    }

    public void refreshSkin() {
        // Null until the two-argument constructor has assigned it.
        if (skinHelper != null) {
            skinHelper.apply();
        }
    }

    public GHTopicTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new TopicTabIndicatorStyler(this);
        skinHelper.load(attrs, 0);
    }

}
