package bili;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * The "top" tag in front of a pinned news title: the spanned text in white, smaller than the
 * title, on a rounded box of the fill colour with an edge of the stroke colour. The padding is
 * the space left and right of the text inside the box, the offset moves the box down from the
 * text's top.
 */
public class TopTagSpan extends ReplacementSpan {
    private static final float TEXT_SCALE = 0.75f;
    private final int fillColor;
    private final int strokeColor;
    private final float density;
    private int paddingPx;
    private int offsetPx;

    public TopTagSpan(Context context, int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setPaddingPx(int paddingPx) {
        this.paddingPx = paddingPx;
    }

    public void setOffsetPx(int offsetPx) {
        this.offsetPx = offsetPx;
    }

    private Paint textPaint(Paint paint) {
        Paint textPaint = new Paint(paint);
        textPaint.setTextSize(paint.getTextSize() * TEXT_SCALE);
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float textWidth = textPaint(paint).measureText(text, start, end);
        // The box is followed by a gap as wide as its padding before the title.
        return Math.round(textWidth + paddingPx * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint textPaint = textPaint(paint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text, start, end);
        float boxHeight = metrics.descent - metrics.ascent;
        float boxTop = y + paint.getFontMetrics().ascent + offsetPx
                + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent - boxHeight) / 2;
        RectF box = new RectF(x, boxTop, x + textWidth + paddingPx * 2, boxTop + boxHeight);
        float radius = 2 * density;

        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(fillColor);
        canvas.drawRoundRect(box, radius, radius, boxPaint);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density / 2);
        boxPaint.setColor(strokeColor);
        canvas.drawRoundRect(box, radius, radius, boxPaint);

        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + paddingPx, box.top - metrics.ascent, textPaint);
    }
}
