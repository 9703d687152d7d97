/*
 * Button subclass that keeps three skin helpers in step with itself: one for the background, one
 * for the themed view, and one for compound drawables and text appearance. The constructor creates
 * each helper and has it read the XML attributes and default style. Each setter override applies
 * the change through the superclass first and then tells the helper that owns that property.
 * Helper calls are guarded by null checks, because the superclass constructor can reach these
 * overrides before any helper exists.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import bili.AttributeHelper;
import bili.ChatHeaderBase;
import bili.SkinListener;
import bili.SkinViewHelper;
import bili.ViewWrapper;

import com.tencent.skin.SkinButton;

/**
 * 替代Button
 *
 */
public class GHSkinButton extends SkinButton implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Field initializers run only after the superclass constructor returns, so an override called
     * from that constructor still sees null here.
     */
    private ViewWrapper backgroundHelper = SkinViewHelper.forView(this);

    private ChatHeaderBase compoundDrawableHelper;

    public GHSkinButton(Context context) {
        this(context, null);
    }

    public GHSkinButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three helpers read the same attrs and defStyleAttr. The other two are assigned in
        // this body rather than at declaration, so they are also null while super() runs.
        backgroundHelper.initAttributes(attrs, defStyleAttr);

        skinHelper = SkinViewHelper.forThemedView(this);
        skinHelper.initAttributes(attrs, defStyleAttr);

        compoundDrawableHelper = SkinViewHelper.forTextView(this);
        compoundDrawableHelper.initAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Only this resource-id overload is hooked. Setting compound drawables as Drawable objects
        // never reaches the helper from this class.
        if (compoundDrawableHelper != null) {
            compoundDrawableHelper.setNormalIcons(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (compoundDrawableHelper != null) {
            // The relative form passes start and end in the slots where the absolute form passes
            // left and right, but to a different helper method.
            compoundDrawableHelper.setSelectedIcons(start, top, end, bottom);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        if (compoundDrawableHelper != null) {
            compoundDrawableHelper.loadTab(context, resid);
        }
    }

    @Override
    public void setTextAppearance(int resid) {
        // Routes the one-argument form through the two-argument override using the view's own
        // context, so both forms reach the helper in one place.
        setTextAppearance(getContext(), resid);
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
