/*
 * A plain view that passes background changes to a ViewWrapper and loads a themed BaseSelector
 * alongside it, both from the constructor's attrs and defStyleAttr. Each setter calls the
 * framework first. The Drawable setters then call applyBackground, while the resource setter
 * passes the id to setBackgroundRes.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import bili.ViewWrapper;
import bili.BaseSelector;
import bili.SkinViewHelper;
import bili.SkinListener;

import com.tencent.skin.SkinView;

public class GHSkinView extends SkinView implements SkinListener {
    private ViewWrapper skinHelper;
    /**
     * Kept after loading; nothing else in this class reads it.
     */
    private BaseSelector secondarySkinHelper;

    public GHSkinView(Context context) {
        this(context, null);
    }

    @Override
    public void setBackground(Drawable drawable) {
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
        skinHelper.setBackgroundRes(resid);
    }

    public GHSkinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Both helpers are created only after super returns, which is why the Drawable setters
        // check for null.
        super(context, attrs, defStyleAttr);
        skinHelper = SkinViewHelper.forView(this);
        skinHelper.load(attrs, defStyleAttr);

        secondarySkinHelper = SkinViewHelper.forThemedView(this);
        secondarySkinHelper.load(attrs, defStyleAttr);
    }

}
