/*
 * GridView subclass with a background helper and a themed-view helper, each reading the XML
 * attributes and default style when the view is built. Every background setter calls the
 * superclass first, then the background helper. The drawable forms pass nothing on, and the
 * resource form passes its id.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import bili.AttributeHelper;
import bili.SkinListener;
import bili.SkinViewHelper;
import bili.ViewWrapper;

import com.tencent.skin.SkinGridView;

/**
 * 替代GridView
 *
 */
public class GHSkinGridView extends SkinGridView implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Assigned only after super() returns, so background setters invoked by the superclass
     * constructor find it null and skip it.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    public GHSkinGridView(Context context) {
        this(context, null);
    }

    public GHSkinGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.initAttributes(attrs, defStyleAttr);

        skinHelper = SkinViewHelper.forThemedView(this);
        skinHelper.initAttributes(attrs, defStyleAttr);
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
