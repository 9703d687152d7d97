/*
 * Stores the left, top and right system window insets, then zeroes those sides of the Rect before
 * the superclass applies it. Only the bottom inset remains for the default fitSystemWindows
 * handling. The method is final, so subclasses keep this behaviour.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomInsetsRalativeLayout extends RelativeLayout {

    private int[] insets = new int[4];

    public CustomInsetsRalativeLayout(Context context) {
        super(context);
    }

    @Override
    protected final boolean fitSystemWindows(Rect rect) {
        insets[0] = rect.left;
        insets[1] = rect.top;
        insets[2] = rect.right;
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        return super.fitSystemWindows(rect);
    }

    public CustomInsetsRalativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
