/*
 * Stores the left, top and right system window insets, then zeroes them before calling the
 * superclass, so only the bottom inset reaches the default fitSystemWindows handling. The Rect is
 * changed in place, so the caller sees the zeroed sides too.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomInsetsLinearLayout extends LinearLayout {

    private int[] insets = new int[4];

    public CustomInsetsLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        this.insets[0] = insets.left;
        this.insets[1] = insets.top;
        this.insets[2] = insets.right;
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
