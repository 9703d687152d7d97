/*
 * ImageButton subclass that attaches three skin helpers (background, themed view and image) and
 * has each read the XML attributes and default style in the constructor. The background and image
 * setters call the superclass first, so the view already holds the new content, and then notify
 * the matching helper. Drawable forms call the helper with no argument, and resource forms pass
 * the id. The null checks skip helpers that are not yet assigned when the superclass constructor
 * invokes these overrides.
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

import com.tencent.skin.SkinImageButton;

/**
 * 替代ImageButton
 *
 */
public class GHSkinImageButton extends SkinImageButton implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Initialized by a field initializer, which runs only after the superclass constructor has
     * finished.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    private ImageViewWrapper imageHelper;

    public GHSkinImageButton(Context context) {
        this(context, null);
    }

    public GHSkinImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Only resource ids ever reach the image helper; a Drawable set directly is not handed
        // over.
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
