/*
 * ProgressBar subclass that attaches a progress helper and a themed-view helper and has each read
 * the XML attributes and default style once in the constructor. No setter is overridden here, so
 * from this class only what was read at construction reaches the helpers.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.AttributeHelper;
import bili.SkinListener;
import bili.SkinViewHelper;

import com.tencent.skin.SkinProgressBar;

/**
 * 替代ProgressBar
 *
 */
public class GHSkinProgressBar extends SkinProgressBar implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Created by a field initializer, so it exists before the constructor body calls
     * initAttributes on it.
     */
    private AttributeHelper progressHelper = SkinViewHelper.forProgressBar(this);

    public GHSkinProgressBar(Context context) {
        this(context, null);
    }

    public GHSkinProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressHelper.initAttributes(attrs, defStyleAttr);

        skinHelper = SkinViewHelper.forThemedView(this);
        skinHelper.initAttributes(attrs, defStyleAttr);
    }
}
