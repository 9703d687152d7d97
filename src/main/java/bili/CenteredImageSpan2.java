/*
 * An ImageSpan that, for ALIGN_CENTER, sizes the line around the bitmap and draws it vertically
 * centred in the line; any other alignment is handled by ImageSpan unchanged.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan2 extends ImageSpan {

    public CenteredImageSpan2(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mVerticalAlignment == ALIGN_CENTER) {
            Drawable d = getDrawable();
            if (d == null) {
                // A span with no drawable takes zero width and leaves the font metrics untouched.
                return 0;
            }
            Rect rect = d.getBounds();
            // Metrics are only adjusted when the caller asks for them; the width is still returned
            // when fm is null.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                double drHeight = (rect.bottom - rect.top) * 1.0;
                // Worked example: a 40 px drawable and a 20 px font give 20 - 5 = 15 below the
                // baseline and -(20 + 5) = -25 above, so the line spans exactly the drawable's 40
                // px.
                double top = drHeight / 2 - fontHeight * 1.0 / 4;
                double bottom = -(drHeight / 2 + fontHeight * 1.0 / 4);
                // The int casts truncate toward zero, so odd heights can lose a pixel.
                fm.ascent = fm.top = (int) (bottom);
                fm.bottom = fm.descent = (int) (top);
            }
            // The width is the drawable's right bound, which equals its width only when its left
            // bound is 0.
            return rect.right;
        }

        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
        Paint paint) {
        if (mVerticalAlignment == ALIGN_CENTER) {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            canvas.save();
            // Example: a line from top 10 to bottom 60 with a 30 px drawable gives (50 - 30) / 2 +
            // 10 = 20; the integer division rounds down.
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            d.draw(canvas);
            // The save and restore pair keeps the translation from affecting later drawing on the
            // canvas.
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }
}
