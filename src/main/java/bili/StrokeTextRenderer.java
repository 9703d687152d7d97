/*
 * Draws text elements with an optional outline. For spannable text that the paint config says
 * needs a stroke, it first draws a stroked pass, then always draws the normal fill pass on top.
 * strokePaint is scratch storage for saving and restoring the paint around the stroke pass.
 */
package bili;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.ref.SoftReference;

public class StrokeTextRenderer extends SoftReferenceTextDrawer {

    public TextPaint strokePaint = new TextPaint();

    @Override
    public void drawText(BaseRenderer renderer, DanmakuRenderer.PaintConfig paintConfig, TextElement textElement, String content, Canvas canvas, float x, float y, TextPaint textPaint, boolean singleColor) {
        if (singleColor) {
            // singleColor resets textPaint to full alpha, but the stroke pass may use a different
            // paint.
            textPaint.setAlpha(255);
        }
        if ((textElement.text instanceof SpannableString) && paintConfig.needsStroke(textElement)) {
            TextPaint measurePaint = textPaint;
            Layout layout = null;
            Object obj = textElement.cachedLayout;
            // The stroke pass uses the cached StaticLayout's paint when its soft reference still
            // holds a layout, and textPaint itself otherwise.
            if (obj instanceof SoftReference) {
                layout = (StaticLayout) ((SoftReference) obj).get();
            }
            if (layout != null) {
                measurePaint = layout.getPaint();
            }
            // Save the paint state so it can be restored after stroking
            strokePaint.set(measurePaint);
            paintConfig.applyStyle(textElement, measurePaint, true);
            measurePaint.setStyle(Paint.Style.STROKE);

            super.drawText(renderer, paintConfig, textElement, content, canvas, x, y, measurePaint, singleColor);

            // Set the paint back to the original paint
            measurePaint.set(strokePaint);
        }

        // Draw the text normally
        super.drawText(renderer, paintConfig, textElement, content, canvas, x, y, textPaint, singleColor);
    }

}
