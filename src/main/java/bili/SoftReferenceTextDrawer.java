/*
 * Draws danmaku text that carries spans through a StaticLayout held by a soft reference, so the
 * garbage collector may drop layouts when memory is short. measure builds and caches a layout for
 * spanned text. drawText reuses that layout, rebuilding it when the reference was cleared or a
 * rebuild flag is set. cacheLayout stores the size, the reference and per-line rectangles on the
 * element. isLayoutStale drops a drawing cache whose recorded size no longer matches the measured
 * size, and drawCached declines to draw in that case.
 */
package bili;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.ref.SoftReference;

public class SoftReferenceTextDrawer extends TextDrawer {

    @Override
    public void clearCache() {
        // Clearing the shared cache and then requesting a collection lets softly held layouts be
        // reclaimed; System.gc is only a request.
        TextDrawer.cache.clear();

        System.gc();
    }

    @Override
    public void release(TextElement danmaku) {
        // Clearing the reference frees the layout at once instead of waiting for a collection.
        if (danmaku.layoutRef instanceof SoftReference<?>) {
            SoftReference<?> ref = (SoftReference<?>) danmaku.layoutRef;
            ref.clear();
        }
        super.release(danmaku);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawText(BaseRenderer renderer, DanmakuRenderer.PaintConfig paintConfig, TextElement danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        Object obj = danmaku.layoutRef;
        // Elements never measured as spanned have no layout reference and use the base drawing.
        if (obj == null) {
            super.drawText(renderer, paintConfig, danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
            return;
        }

        final SoftReference<StaticLayout> ref = (SoftReference<StaticLayout>) obj;
        StaticLayout staticLayout = ref.get(); // 从软引用中获取
        // Bit 0 requests creation and bit 1 requests a rebuild. The rebuild bit is cleared before
        // rebuilding so it acts once, and the creation bit is cleared only after a layout exists.
        final boolean requestCreating = (danmaku.requestFlags & (1 << 0)) != 0;
        final boolean requestRebuild = (danmaku.requestFlags & (1 << 1)) != 0;

        if (requestRebuild || staticLayout == null) {
            if (requestRebuild) {
                danmaku.requestFlags &= ~(1 << 1);
            }

            final CharSequence text = danmaku.text;
            // Text that is not spanned is not rebuilt here, so nothing is drawn for it in this
            // call.
            if (!(text instanceof Spanned)) {
                return;
            }

            staticLayout = createLayout(renderer, danmaku, paint, text);
            cacheLayout(staticLayout, danmaku);

            if (requestCreating) {
                danmaku.requestFlags &= ~(1 << 0);
            }
        }

        boolean needRestore = false;

        // The layout is shifted by left, and by top plus the paint ascent, which is negative. For
        // example, top 40 with ascent -30 draws from y 10. The canvas is saved only when a shift
        // is needed.
        if (left != 0 || top != 0) {
            canvas.save();
            canvas.translate(left, top + paint.ascent());
            needRestore = true;
        }

        staticLayout.draw(canvas);

        if (needRestore) {
            canvas.restore();
        }
    }

    public final StaticLayout createLayout(BaseRenderer renderer, TextElement danmaku,
                                      TextPaint paint, CharSequence text) {
        // Called for its side effect of discarding a stale drawing cache; its result is ignored.
        isLayoutStale(danmaku);


        // The width is the ceiling of the text's desired width, so lines break only where the text
        // itself breaks.
        return new StaticLayout(text, paint, (int) Math.ceil(Layout.getDesiredWidth(text, paint)),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    public final void cacheLayout(StaticLayout layout, TextElement danmaku) {
        // The measured size comes from the layout, and the new soft reference replaces any earlier
        // one.
        danmaku.paintWidth = layout.getWidth();
        danmaku.paintHeight = layout.getHeight();
        danmaku.layoutRef = new SoftReference<>(layout);
        int lineCount = layout.getLineCount();
        RectF[] rectFS = null;

        // Each line's left, top, right and bottom become one rectangle; a layout with no lines
        // stores null under the tag.
        if (lineCount > 0) {
            rectFS = new RectF[lineCount];
            for (int i = 0; i < lineCount; i++) {
                float lineStart = layout.getLineLeft(i);
                float lineTop = layout.getLineTop(i);
                float lineEnd = layout.getLineRight(i);
                float lineBottom = layout.getLineBottom(i);

                rectFS[i] = new RectF(lineStart, lineTop, lineEnd, lineBottom);
            }
        }
        // 保存每行的矩形区域
        danmaku.tags.put(2200001, rectFS);
    }

    public boolean isLayoutStale(TextElement danmaku) {
        final boolean isSpanned = danmaku.text instanceof Spanned;
        if (isSpanned && danmaku.drawingCache != null) {
            final CacheHolder holder = (CacheHolder) danmaku.drawingCache.getCache();
            // Compares the cache size with the ceiling of the measured size; for example, a
            // paintWidth of 100.2 needs a width of 101.
            if (holder != null && (holder.width != Math.ceil(danmaku.paintWidth) || holder.height != Math.ceil(danmaku.paintHeight))) {
                // A cache still referenced elsewhere only loses this element's reference, while an
                // unreferenced one is reset. Either way the element lets go of it and reports the
                // layout as stale.
                if (danmaku.drawingCache.hasRefs()) {
                    synchronized (danmaku.drawingCache) {
                        danmaku.drawingCache.refCount--;
                    }
                } else {
                    danmaku.drawingCache.reset();
                }
                danmaku.drawingCache = null;
                return true;
            }
        }
        return false;
    }

    @Override
    public void measure(BaseRenderer renderer, TextElement danmaku, TextPaint paint, boolean fromNew) {
        final CharSequence text = danmaku.text;
        if (text instanceof Spanned) {
            StaticLayout staticLayout = createLayout(renderer, danmaku, paint, text);
            cacheLayout(staticLayout, danmaku);
        } else {
            super.measure(renderer, danmaku, paint, fromNew);
        }
    }

    @Override
    public boolean drawCached(TextElement danmaku, Canvas canvas, float left, float top, Paint alphaPaint, TextPaint paint) {
        // Returns false without drawing when the cache was just discarded.
        if (isLayoutStale(danmaku)) {
            return false;
        }
        return super.drawCached(danmaku, canvas, left, top, alphaPaint, paint);
    }

    @Override
    public void drawPlain(TextElement danmaku, String lineText, Canvas canvas, float left, float top, Paint paint, boolean fromWorkerThread) {
        // Plain drawing is skipped once a layout exists, because drawText renders the spanned text
        // itself.
        if (danmaku.layoutRef == null) {
            super.drawPlain(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
        }
    }

}
