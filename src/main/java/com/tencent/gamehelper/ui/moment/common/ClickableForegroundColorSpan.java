/*
 * Colors a span of text with one fixed foreground color while also taking LayoutListener callbacks
 * for view bounds, visibility and measurement, all three of which do nothing here.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import bili.LayoutListener;

public class ClickableForegroundColorSpan extends ForegroundColorSpan implements LayoutListener{
    public ClickableForegroundColorSpan(@ColorInt int color) {
        super(color);
    }

    @Override
    public void onViewBounds(View view, Rect rect) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onMeasured(View view, Rect rect) {

    }
}
