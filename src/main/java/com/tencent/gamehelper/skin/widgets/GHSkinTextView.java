/*
 * A text view that passes each background, compound-drawable, text-appearance and text-color
 * change on to a TextViewHelper once the framework has applied it. The helper is built and loaded
 * at the end of the three-argument constructor, and both shorter constructors chain into that one.
 * Every setter override calls the superclass first and then the helper, and skips the helper if it
 * has not been created yet.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import bili.TextViewHelper;
import bili.SkinListener;

import com.tencent.skin.SkinTextView;

public class GHSkinTextView extends SkinTextView implements SkinListener {
    // Still null while the super constructor runs, hence the null checks below.
    private TextViewHelper skinHelper;

    public GHSkinTextView(Context context) {
        this(context, null);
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
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            skinHelper.setBackgroundResource(resid);
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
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
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinHelper != null) {
            skinHelper.setAutoSizeUniform(left, top, right, bottom);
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
    public void setTextAppearance(int resId) {
        // Routes through the two-argument form with the view's own context, so both overloads
        // reach setTextFontFromResource by the same path.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (skinHelper != null) {
            skinHelper.setTextFontFromResource(context, resId);
        }
    }

    @Override
    public void setTextColor(int colors) {
        // A plain int color is handed on to setTextStyle. The ColorStateList overload below calls
        // applyFont with no argument.
        super.setTextColor(colors);
        if (skinHelper != null) {
            skinHelper.setTextStyle(colors);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (skinHelper != null) {
            skinHelper.applyFont();
        }
    }

    public GHSkinTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The helper is assigned only after super returns, so any setter that runs during the
        // superclass constructor reaches the framework alone. load then reads the same attrs and
        // defStyleAttr.
        super(context, attrs, defStyleAttr);
        skinHelper = new TextViewHelper(this);
        skinHelper.load(attrs, defStyleAttr);
    }

}
