/*
 * RelativeLayout subclass with a background helper and a themed-view helper, both initialized from
 * the XML attributes and default style. The three background setters apply the change through the
 * superclass and then call the background helper. The drawable forms call it with no argument, and
 * the resource form passes the id.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import bili.AttributeHelper;
import bili.SkinListener;
import bili.SkinViewHelper;
import bili.ViewWrapper;

import com.tencent.skin.SkinRelativeLayout;

/**
 * 替代RelativeLayout
 *
 */
public class GHSkinRelativeLayout extends SkinRelativeLayout implements SkinListener {
    /**
     * Field initializers run after super() returns, so background setters called from the
     * superclass constructor see null here.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    private AttributeHelper skinHelper;

    public GHSkinRelativeLayout(Context context) {
        this(context, null);
    }

    public GHSkinRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        backgroundHelper.applyBackgroundResource(resid);
    }
}
