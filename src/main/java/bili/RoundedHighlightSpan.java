/*
 * Draws text elements on top of StrokeTextRenderer, adding padding, an alpha change and an
 * optional rounded background. measure enlarges highlighted elements by twice their paddings, and
 * drawText and drawPlain shift plain text by the same padding. Elements that have extra 2002 set,
 * or whose text is a SpannableString, get no horizontal padding and no shift. Elements with extra
 * 2004 get a filled and stroked rounded rectangle behind them and, when drawn by drawText,
 * SRC_ATOP text.
 */
package bili;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.SpannableString;
import android.text.TextPaint;

public class RoundedHighlightSpan extends StrokeTextRenderer {
    /**
     * scale multiplies every padding and the border width: scale 2 gives a highlighted element a
     * top padding of 6 and a left padding of 13.
     */
    public RoundedHighlightSpan(float scale) {
        super();
        this.scale = scale;
        paint.setAntiAlias(true);
    }

    @Override
    public void measure(BaseRenderer state, TextElement element,
                        TextPaint paint, boolean fromWorkerThread) {
        super.measure(state, element, paint, fromWorkerThread);
        // With scale 2, a highlighted plain-text element gains 26 in width and 12 in height; with
        // extra 2002 set, only the height grows.
        element.width += getLeftPadding(element) * 2;
        element.height += getTopPadding(element) * 2;
    }

    @Override
    public boolean drawCached(TextElement element, Canvas canvas, float left, float top,
                              Paint paint, TextPaint textPaint) {
        // The alpha change applies only with extra 2002, SpannableString text and a non-null
        // paint, and the original alpha is restored so the caller's paint is unchanged afterwards.
        if (element.getExtra(2002) != null
                && element.text instanceof SpannableString
                && paint != null) {
            int originAlpha = paint.getAlpha();
            // The gap to full opacity shrinks to two thirds: alpha 105 becomes 155, and alpha 0
            // becomes 85.
            paint.setAlpha((int) (255 - (255 - originAlpha) / 1.5f));
            boolean result = super.drawCached(element, canvas, left, top, paint, textPaint);
            paint.setAlpha(originAlpha);
            return result;
        } else {
            return super.drawCached(
                    element, canvas, left, top, paint, textPaint);
        }
    }

    @Override
    public void drawText(BaseRenderer state, DanmakuRenderer.PaintConfig config, TextElement element, String lineText,
                         Canvas canvas, float left, float top, TextPaint paint,
                         boolean fromWorkerThread) {
        // Spannable or 2002 elements skip both inner branches and reach the super call at the
        // original position with no padding; every super call passes null for lineText.
        if (element.getExtra(2002) != null
                || element.text instanceof SpannableString) {
        } else {
            // Plain text is shifted right by the left padding and down by the top padding plus the
            // paint's stroke width.
            if (element.getExtra(2004) == null) {
                super.drawText(state, config, element, null, canvas,
                        left + getLeftPadding(element), top + getTopPadding(element)
                                + paint.getStrokeWidth(), paint, fromWorkerThread);
            } else {
                // Text with extra 2004 is drawn at full alpha with SRC_ATOP and the earlier
                // xfermode is restored afterwards, but the alpha is left at 255.
                paint.setAlpha(255);
                Xfermode originXfermode = paint.getXfermode();
                paint.setXfermode(xfermode);
                super.drawText(state, config, element, null, canvas,
                        left + getLeftPadding(element),
                        top + getTopPadding(element) + paint.getStrokeWidth(),
                        paint, fromWorkerThread);
                paint.setXfermode(originXfermode);
            }
            return;
        }
        super.drawText(state, config, element, null, canvas,
                left, top, paint, fromWorkerThread);
    }

    @Override
    public void drawPlain(TextElement element, String lineText, Canvas canvas,
                          float left, float top,
                          Paint paint, boolean fromWorkerThread) {
        // Worker-thread draws force full alpha before anything is drawn.
        if (fromWorkerThread) {
            paint.setAlpha(255);
        }
        // Same shift rule as drawText: only plain text without 2002 moves by the paddings plus the
        // stroke width.
        if (element.getExtra(2002) != null
                || element.text instanceof SpannableString) {
        } else {
            left = left + getLeftPadding(element);
            top = top + getTopPadding(element) + paint.getStrokeWidth();
        }
        super.drawPlain(element, null, canvas, left, top, paint, fromWorkerThread);
    }

    @Override
    public void drawBackground(TextElement element, Canvas canvas, float left, float top) {
        // Only extra 2004 draws a background. The rect is inset by scale on each side and the
        // radius is half the width, so with scale 2 an element 100 by 40 at the origin gives rect
        // (2, 2, 98, 38) and radius 50.
        if (element.getExtra(2004) != null) {
            float halfBorder = scale * 1.0f;
            float radius = element.width / 2.0f;
            rect.set(left + halfBorder, top + halfBorder,
                    left + element.width - halfBorder,
                    top + element.height - halfBorder);
            // Fill and stroke reuse the same paint; afterwards it is left in STROKE style with a
            // width equal to scale.
            paint.setColor(0x99FB7299);          // 填充颜色
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(0xFFFB7299);             // 边框颜色
            paint.setStrokeWidth(halfBorder);        // 设置边框宽度
            paint.setStyle(Paint.Style.STROKE);      // 设置为描边样式
            canvas.drawRoundRect(rect, radius, radius, paint);  // 绘制描边
        }
    }

    public final float getTopPadding(TextElement element) {
        // The top padding applies to every highlighted element, regardless of extra 2002 or
        // spannable text.
        return isHighlighted(element) ? 3 * scale : 0;
    }

    public final float getLeftPadding(TextElement element) {
        // The left padding needs a highlighted element with no extra 2002 and plain text;
        // otherwise it is 0.
        return isHighlighted(element)
                && element.getExtra(2002) == null
                && !(element.text instanceof SpannableString)
                ? scale * 6.5f : 0;
    }

    public final boolean isHighlighted(TextElement element) {
        if (element == null) {
            return false;
        }
        // Element types 1, 4, 5 and 6 count as highlighted; any other type, or a null element,
        // does not.
        return element.getType() == 1
                || element.getType() == 6
                || element.getType() == 5
                || element.getType() == 4;
    }

    /**
     * Used only by the constructor and drawBackground; the draw methods use the paint passed to
     * them, which hides this field.
     */
    public final Paint paint = new Paint();
    public final RectF rect = new RectF();
    public final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    public final float scale;
}
