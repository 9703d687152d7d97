/*
 * ImageView subclass wired to a background helper, a themed-view helper and an image helper, each
 * of which reads the XML attributes and default style in the constructor. The image and background
 * setter overrides let the superclass apply the change first and then notify the helper that owns
 * that property. Resource-id forms forward the id, and drawable forms call the helper with no
 * argument. The null checks cover calls that arrive from the superclass constructor before the
 * helpers are set.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import bili.AttributeHelper;
import bili.ImageViewWrapper;
import bili.SkinListener;
import bili.SkinViewHelper;
import bili.ViewWrapper;

import com.tencent.skin.SkinImageView;

/**
 * 替代ImageView
 *
 */
public class GHSkinImageView extends SkinImageView implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Field initializers run after super() returns, so this is null during the superclass
     * constructor.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    private ImageViewWrapper imageHelper;

    public GHSkinImageView(Context context) {
        this(context, null);
    }

    public GHSkinImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.initAttributes(attrs, defStyleAttr);

        skinHelper = SkinViewHelper.forThemedView(this);
        skinHelper.initAttributes(attrs, defStyleAttr);

        imageHelper = SkinViewHelper.forImageView(this);
        imageHelper.initAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The drawable is not passed on. The helper is only told that a drawable was set.
        if (null != imageHelper) {
            imageHelper.applyImageDrawable();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != imageHelper) {
            imageHelper.applyImageResource(resId);
        }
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
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.applyBackgroundResource(resId);
        }
    }
}
