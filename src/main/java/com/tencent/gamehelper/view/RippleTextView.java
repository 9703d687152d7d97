/*
 * Text view whose background setters wrap a plain background in a RippleDrawable tinted with the
 * RIPPLE_COLOR list, so touches draw a ripple over it. A background that already is a
 * RippleDrawable is passed through unchanged.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import bili.ColorRes5;

public class RippleTextView extends AppCompatTextView {

    /**
     * Field initialisers run after the superclass constructor returns, so any background set from
     * inside that constructor reaches these overrides while this is still null and is applied
     * unwrapped.
     */
    private ColorStateList rippleColor = getResources().getColorStateList(ColorRes5.RIPPLE_COLOR);

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable background) {
        if (rippleColor != null) {
            if (background instanceof RippleDrawable) {
                super.setBackground(background);
            } else {
                super.setBackground(new RippleDrawable(rippleColor, background, null));
            }
        } else {
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (rippleColor != null) {
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, new ColorDrawable(color), null);
            super.setBackground(rippleDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Resource 0 goes straight to the superclass, which clears the background.
        if (rippleColor != null && resid != 0) {
            Drawable drawable = getResources().getDrawable(resid);
            if (drawable instanceof RippleDrawable) {
                super.setBackgroundResource(resid);
            } else {
                super.setBackground(new RippleDrawable(rippleColor, drawable, null));
            }
        } else {
            super.setBackgroundResource(resid);
        }
    }
}
