/*
 * CheckBox subclass that keeps a button-drawable helper and a background helper in step with the
 * view. Each helper reads the XML attributes and default style in the constructor. The background
 * setters and setButtonDrawable apply the change through the superclass first, then notify the
 * matching helper. A null helper, as during superclass construction, is skipped.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import bili.PageChangeListener;
import bili.TextViewHelper;
import bili.SkinListener;
import bili.SkinViewHelper;

import com.tencent.skin.SkinCheckBox;

/**
 * 可换肤的CheckBox
 *
 */
public class GHSkinCheckBox extends SkinCheckBox implements SkinListener {
    /**
     * Assigned by a field initializer, so it is still null if the superclass constructor calls
     * setButtonDrawable.
     */
    private PageChangeListener buttonDrawableHelper = SkinViewHelper.forCompoundButton(this);

    private TextViewHelper backgroundHelper;

    public GHSkinCheckBox(Context context) {
        this(context, null);
    }

    public GHSkinCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonDrawableHelper.initAttributes(attrs, defStyleAttr);

        backgroundHelper = new TextViewHelper(this);
        backgroundHelper.initAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (backgroundHelper != null) {
            // The Drawable setters call clearBackground without passing the drawable, while
            // setBackgroundResource below forwards the id.
            backgroundHelper.clearBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (backgroundHelper != null) {
            backgroundHelper.clearBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.setBackgroundResource(resId);
        }
    }


    @Override
    public void setButtonDrawable(int resid) {
        super.setButtonDrawable(resid);
        if (buttonDrawableHelper != null) {
            buttonDrawableHelper.onPageSelected(resid);
        }
    }
}
