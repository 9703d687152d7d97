/*
 * Text renderer for danmaku-style elements that adds an optional leading icon and a slide-and-fade
 * animation on top of StrokeTextRenderer. Tags on the element steer each path: tag 2002 or spanned
 * text bypasses the icon logic, while tag 2005 set without tag 2003 means an icon loaded from the
 * URL in tag 2005 is drawn beside the text. measure widens the element for that icon, drawCached
 * places the icon and runs the fade, and drawText and drawPlain shift style 1 text right to clear
 * it.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FadeInTextRenderer extends StrokeTextRenderer {

    /**
     * Supplies the icon drawable for an element's iconKey and URL.
     */
    public final DanmakuDrawableCache drawableLoader;
    /**
     * Cast to ClockTimeSource wherever it is read, so any other implementation fails with a
     * ClassCastException at runtime.
     */
    public final TimeSource timeSource;

    public final List<Bitmap> bitmaps;
    public final Matrix matrix;
    /**
     * Taken from the clock at construction when a time source is given, otherwise left at 0.
     */
    public long startTime;
    public int fadeState = 0;

    @Override
    public void measure(BaseRenderer renderer, TextElement element, TextPaint paint, boolean fromWorkerThread) {
        super.measure(renderer, element, paint, fromWorkerThread);
        element.getTag(2002);
        if (element.getTag(2005) == null) {
            element.getTag(2002);
        }
        // True only when tag 2005 is set and tag 2003 is absent; every draw method repeats this
        // same test.
        boolean noFirstEmoji = element.getTag(2005) != null && element.getTag(2003) == null;
        if (noFirstEmoji && (element.getStyle() == 1 ||
                element.getStyle() == 6)) {
            // Styles 1 and 6 reserve 0.85 of the text size for the icon; for example, a text size
            // of 20 adds 17 px to the paint width.
            float shift = element.textSize * 0.85f;
            element.paintWidth += shift;
        }
        // Padding is cleared after the parent has measured, so any padding it set is dropped.
        element.padding = 0;
    }

    @Override
    public boolean drawCached(TextElement element, Canvas canvas, float left, float top, Paint paint, TextPaint tp) {
        if (element.getTag(2002) != null && element.text instanceof SpannableString && paint != null) {
            // Lightens the paint for spanned tagged text: alpha a becomes 255-(255-a)/1.5, so 105
            // becomes 155. The original alpha is restored right after drawing.
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (255 - (255 - alpha) / 1.5f));

            boolean result = super.drawCached(element, canvas, left, top, paint, tp);
            paint.setAlpha(alpha);

            return result;
        }

        boolean playing = element.fadePlaying;
        boolean noFirstEmoji = element.getTag(2005) != null && element.getTag(2003) == null;
        if (element.getTag(2005) == null) {
            element.getTag(2002);
        }
        float typefaceShift = 0;
        float shift = 0;
        int alpha = 0;

        if (playing && timeSource != null && paint != null) {
            alpha = paint.getAlpha();

            // A zero start time means the fade has not started, so the first draw while playing
            // stamps the current time.
            if (element.fadeStartTime == 0) {
                element.fadeStartTime = ((ClockTimeSource) timeSource).currentTime();
            }
            long fadeTime = ((ClockTimeSource) timeSource).currentTime() - element.fadeStartTime;
            // The text slides in and fades over 350 ms
            if (fadeTime >= 0 && fadeTime < 350L) {
                // Progress p runs from 0 to 1 over the 350 ms; the text moves right by p times the
                // text size and alpha falls from maxAlpha to zero. For example, 175 ms at size 20
                // gives a 10 px shift and half of maxAlpha.
                float fadeAlpha = Math.min(1, fadeTime / 350f);
                shift = element.textSize * fadeAlpha;
                paint.setAlpha((int) (maxAlpha * (1 - fadeAlpha)));
            } else {
                // Once the window has passed, or if the clock reads earlier than the start, the
                // element leaves the fade state, is deactivated and reset, and true is returned
                // without drawing anything.
                element.fadePlaying = playing = false;
                element.drawState = -1;
                element.setActive(false);
                element.fadeStartTime = 0;
                return true;
            }
        }


        if (noFirstEmoji) {
            Object tagObj = element.getTag(2005);
            if (tagObj instanceof String) {
                String url = (String) tagObj;
                // The icon is 0.75 of the text size and centred in the text height; at size 20 it
                // is 15 px tall and placed 2.5 px below top.
                final float size = element.textSize * 0.75f;
                float right = element.textSize * 0.10f;
                final float shiftY = (element.textSize - size) / 2;

                Drawable d = drawableLoader.getDrawable(
                        (int) element.iconKey, url
                );
                if (d != null) {
                    if (tp.getTypeface() != null) {
                        // With a typeface set on the text paint, the icon is raised by 0.08 of the
                        // text size.
                        typefaceShift = element.textSize * 0.08f;
                    }
                    // right sets the icon's right edge as left minus right: by default the icon
                    // ends 0.1 text size before left, style 1 puts it just after left, and style 6
                    // puts it after the whole measured width.
                    if (element.getStyle() == 1) {
                        right = -size;
                    } else if (element.getStyle() == 6) {
                        right = -element.paintWidth;
                    }
                    float iconTop = top + shiftY - typefaceShift;
                    d.setBounds((int) (left - size - right + shift),
                            (int) iconTop,
                            (int) (left - right + shift),
                            (int) (iconTop + size));
                    if (paint != null) {
                        // The icon takes the paint's current alpha, so it fades together with the
                        // text.
                        d.setAlpha(paint.getAlpha());
                    }
                    d.draw(canvas);
                }
            }
        }

        if (playing && timeSource != null && paint != null) {
            // The text gets the same slide offset as the icon, then the saved alpha is put back so
            // the shared paint is not left faded.
            boolean result = super.drawCached(element, canvas, left + shift, top, paint, tp);
            paint.setAlpha(alpha);
            return result;
        }

        return super.drawCached(element, canvas, left, top, paint, tp);
    }


    @Override
    public void drawText(BaseRenderer renderer, DanmakuRenderer.PaintConfig pc, TextElement element, String lineText, Canvas canvas,
                         float left, float top, TextPaint paint, boolean fromWorkerThread) {


        // Tagged or spanned text goes straight to the parent with no icon offset.
        if (element.getTag(2002) != null || element.text instanceof SpannableString) {
            super.drawText(renderer, pc, element, null, canvas, left, top, paint, fromWorkerThread);
            return;
        }

        boolean noFirstEmoji = element.getTag(2005) != null && element.getTag(2003) == null;
        if (element.getTag(2005) == null) {
            element.getTag(2002);
        }
        paint.getTypeface();

        float realLeft = left;

        if (noFirstEmoji) {
            // Only style 1 moves the text right by 0.85 of its size; style 6 text stays in place
            // because its icon is drawn after the text.
            realLeft += element.getStyle() == 1 ? element.textSize * 0.85f : 0;
        }

        super.drawText(renderer, pc, element, null, canvas, realLeft, top, paint, fromWorkerThread);
    }

    @Override
    public void drawPlain(TextElement element, String lineText, Canvas canvas, float left, float top, Paint paint, boolean fromWorkerThread) {
        if (fromWorkerThread) {
            // Draws from a worker thread force full opacity before the text is painted.
            paint.setAlpha(255);
        }


        boolean noFirstEmoji = element.getTag(2005) != null && element.getTag(2003) == null;
        if (element.getTag(2005) == null) {
            element.getTag(2002);
        }
        paint.getTypeface();

        float realLeft = left;
        if (noFirstEmoji) {
            realLeft += element.getStyle() == 1 ? element.textSize * 0.85f : 0;
        }

        super.drawPlain(element, null, canvas, realLeft, top, paint, fromWorkerThread);
    }

    public FadeInTextRenderer(@NonNull DanmakuDrawableCache drawableLoader, TimeSource timeSource, float cacheScale) {
        new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // The synchronized wrapper makes each single list call lock the list.
        bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
        matrix = new Matrix();
        this.drawableLoader = drawableLoader;
        this.timeSource = timeSource;
        // Without a time source startTime stays 0 and drawCached skips the fade path entirely.
        if (timeSource != null) {
            startTime = ((ClockTimeSource) timeSource).currentTime();
        }
    }

    @Override
    public void reset() {
    }

}
