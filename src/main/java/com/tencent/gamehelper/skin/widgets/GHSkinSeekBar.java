/*
 * SeekBar subclass that attaches a thumb helper and a themed-view helper, each reading the XML
 * attributes and default style once in the constructor. No setter is overridden, so this class
 * reports no later change to either helper.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import bili.AttributeHelper;
import bili.SkinListener;
import bili.SkinViewHelper;

import com.tencent.skin.SkinSeekBar;

/**
 * 可换肤的SeekBar
 *
 */
public class GHSkinSeekBar extends SkinSeekBar implements SkinListener {
    private AttributeHelper skinHelper;

    /**
     * Built by a field initializer, which has run by the time the constructor body uses it.
     */
    private AttributeHelper thumbHelper = SkinViewHelper.forSeekBar(this);

    public GHSkinSeekBar(Context context) {
        this(context, null);
    }

    public GHSkinSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbHelper.initAttributes(attrs, defStyleAttr);

        skinHelper = SkinViewHelper.forThemedView(this);
        skinHelper.initAttributes(attrs, defStyleAttr);
    }
}
