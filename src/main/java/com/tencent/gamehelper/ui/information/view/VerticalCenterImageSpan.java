/*
 * Draws an inline drawable so that its middle lines up with the middle of the surrounding text.
 * getSize sets the line's ascent and descent from the drawable's height, and draw shifts the
 * canvas so the drawable lands on the glyphs' centre. Both methods read the drawable's bounds, so
 * those bounds must be set before the span is measured.
 */
package com.tencent.gamehelper.ui.information.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span that draws its drawable vertically centered on the text line.
 */
class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null)
            return;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The centre of the glyphs is (2*baseline + descent + ascent) / 2. Half the drawable
        // height is then subtracted. Example: y=100, ascent=-30, descent=10 gives a centre of 90;
        // with bounds.bottom=40, transY=70, so the drawable spans 70 to 110.
        int transY = (y + y + fm.descent + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable b = getDrawable();
        if (b == null)
            return 0;
        Rect rect = b.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drHeight=40 and fontHeight=48 give top=8 and bottom=32. That makes ascent
            // -32 and descent 8, so the line is as tall as the drawable.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.top = fm.ascent = -bottom;
            fm.bottom = fm.descent = top;
        }
        return rect.width();
    }
}
