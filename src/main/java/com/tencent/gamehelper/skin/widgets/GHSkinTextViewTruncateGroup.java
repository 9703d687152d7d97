/*
 * A truncating text group that reports background changes to a ViewWrapper obtained from
 * SkinViewHelper.forView. The wrapper is loaded from the layout attributes in the three-argument
 * constructor, which the other constructors chain into. Each setter runs the framework first, then
 * the wrapper if it exists.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import bili.ViewWrapper;
import bili.SkinViewHelper;
import bili.SkinListener;

import com.tencent.skin.SkinTextViewTruncateGroup;

public class GHSkinTextViewTruncateGroup extends SkinTextViewTruncateGroup implements SkinListener {
    private ViewWrapper skinHelper;

    public GHSkinTextViewTruncateGroup(Context context) {
        this(context, null);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Both Drawable setters call applyBackground. The resource setter instead passes the id to
        // setBackgroundRes.
        super.setBackground(drawable);
        if (skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            skinHelper.setBackgroundRes(resid);
        }
    }

    public GHSkinTextViewTruncateGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTextViewTruncateGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The wrapper is created after super returns. The null checks in the setters cover calls
        // made while the superclass constructor runs.
        skinHelper = SkinViewHelper.forView(this);
        skinHelper.load(attrs, defStyleAttr);
    }

}
