/*
 * Image view that, when constructed, shows the icon the skin theme maps to the vipIcon attribute,
 * and keeps whatever image it already had when the theme resolves nothing.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import bili.StyleableAttrs;

import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinThemeManager;

public class VipImageView extends SkinImageView {

    private Context context;

    public VipImageView(Context context) {
        this(context, null);
    }

    public VipImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applySkinIcon();
    }

    private void applySkinIcon() {
        SkinThemeManager skinThemeManager = SkinThemeManager.getInstance();
        // A result of 0 means no resource was resolved, so setImageResource is skipped.
        int defaultIcon = skinThemeManager.resolveResourceId(StyleableAttrs.vipIcon, context);
        if (defaultIcon != 0) {
            setImageResource(defaultIcon);
        }
    }
}
