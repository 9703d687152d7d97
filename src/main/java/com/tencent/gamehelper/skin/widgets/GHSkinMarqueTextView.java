/*
 * Marquee text view that forwards background, text appearance, text color and compound drawable
 * changes to one TextViewHelper created in the constructor. Each override calls the superclass
 * first and then the helper, guarded by a null check because the field is only assigned after the
 * superclass constructor has run. Resource-id and int-color forms pass their values on. The
 * Drawable and ColorStateList forms call a no-argument helper method instead, so the helper learns
 * that something changed but not what.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import bili.SkinListener;
import bili.TextViewHelper;

import com.tencent.gamehelper.view.MarqueeTextView;

public class GHSkinMarqueTextView extends MarqueeTextView implements SkinListener {

    /**
     * Null until the three-argument constructor assigns it; overrides reached during super() skip
     * the helper.
     */
    private TextViewHelper skinHelper;

    public GHSkinMarqueTextView(Context context) {
        this(context, null);
    }

    public GHSkinMarqueTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinMarqueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        skinHelper = new TextViewHelper(this);
        skinHelper.initAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (skinHelper != null) {
            skinHelper.clearBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (skinHelper != null) {
            skinHelper.clearBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The Drawable background forms call clearBackground, while this resource form hands the
        // id to the helper.
        super.setBackgroundResource(resId);
        if (skinHelper != null) {
            skinHelper.setBackgroundResource(resId);
        }
    }


    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        if (null != skinHelper) {
            // The helper receives the same context and style id that the superclass has just
            // applied.
            skinHelper.setTextFontFromResource(context, resid);
        }
    }

    @Override
    public void setTextAppearance(int resid) {
        // Routes the one-argument form through the two-argument override with the view's own
        // context, so both forms reach the helper in one place.
        setTextAppearance(getContext(), resid);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (null != skinHelper) {
            // The ColorStateList form passes nothing to the helper, whereas the int form below
            // forwards the color value.
            skinHelper.applyFont();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (skinHelper != null) {
            skinHelper.setTextStyle(color);
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (skinHelper != null) {
            // All four Drawable-based compound setters call this same no-argument helper method,
            // whichever sides are null.
            skinHelper.resetTextFont();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinHelper != null) {
            skinHelper.resetTextFont();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinHelper != null) {
            // Absolute resource ids go to setAutoSizeUniform and relative ones to
            // setAutoSizeBounds, each with the four ids in the order received.
            skinHelper.setAutoSizeUniform(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.setAutoSizeBounds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.resetTextFont();
        }
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.resetTextFont();
        }
    }

}
