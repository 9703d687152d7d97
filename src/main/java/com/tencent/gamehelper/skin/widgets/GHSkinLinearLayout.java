/*
 * LinearLayout subclass with a background helper and a themed-view helper, both set up from the
 * XML attributes and default style in the constructor. The background setters apply the change
 * through the superclass and then call the background helper. The drawable forms pass no argument,
 * and the resource form passes the id.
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

import com.tencent.skin.SkinLinearLayout;

/**
 * 替代LinearLayout
 *
 */
public class GHSkinLinearLayout extends SkinLinearLayout implements SkinListener {
    /**
     * Set by a field initializer after the superclass constructor returns, hence the null checks
     * in the drawable setters.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    private AttributeHelper skinHelper;

    public GHSkinLinearLayout(Context context) {
        this(context, null);
    }

    public GHSkinLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
