/*
 * Draws an image span vertically centred on the surrounding text line instead of on the baseline.
 * draw moves the canvas so the drawable's middle meets the middle of the line's ascent and
 * descent. getSize reports the drawable's width and rewrites the line's font metrics so the line
 * is as tall as the drawable.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan
extends ImageSpan {
    /**
     * Used only when draw gets null font metrics; half of it is subtracted from the computed top.
     */
    private int verticalOffset = 0;

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        // Alignment 1 is ImageSpan's ALIGN_BASELINE; draw ignores the alignment either way and
        // positions the image itself.
        super(context, bitmap, 1);
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment, int verticalOffset) {
        super(drawable, verticalAlignment);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            canvas.save();
            // Worked example: baseline y=100, ascent=-30, descent=8 gives ((108)+(70))/2=89 as the
            // line middle; with a drawable bottom of 20 the top lands at 89-10=79. The bounds'
            // bottom is taken as the height, so this assumes bounds start at 0.
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // center the drawable on the text line
            canvas.translate(x, fontMetricsInt != null
                    ? (fontMetricsInt.descent + y + (y + fontMetricsInt.ascent)) / 2 - drawable.getBounds().bottom / 2
                    : (bottom - top - drawable.getBounds().bottom) / 2 + top - this.verticalOffset / 2);
            drawable.draw(canvas);
            // Restores the canvas saved above, so the translation does not shift later drawing.
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        // Width is read from bounds.right, which equals the width only when bounds.left is 0.
        int width = bounds.right;
        // The metrics object is null when only the width is being measured; the metrics are
        // written only when it is not null.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int fontHeight = paintMetrics.bottom - paintMetrics.top;
            int halfHeight = (bounds.bottom - bounds.top) / 2;
            int quarterFont = fontHeight / 4;
            // Worked example: paint top -40 and bottom 10 give fontHeight 50 and quarterFont 12; a
            // 40-pixel drawable gives halfHeight 20, so ascent=top=-32 and descent=bottom=8. The
            // line is then 40 pixels tall, matching the drawable, and sits higher by a quarter
            // font height.
            int descent = halfHeight - quarterFont;
            fontMetricsInt.ascent = fontMetricsInt.top = -(halfHeight + quarterFont);
            fontMetricsInt.descent = descent;
            fontMetricsInt.bottom = descent;
        }
        return width;
    }
}
