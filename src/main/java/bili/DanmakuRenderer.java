/*
 * Measures and draws danmaku text elements on an Android Canvas, passing the drawing and bitmap
 * caching to a swappable Drawer while all paint settings live in one shared PaintConfig. Setters
 * such as setColors, setRate, setMode and setDataWithOffset change that config. setVisible styles
 * a paint and measures an element, and findIndex or bind then draw it. Measuring and drawing hold
 * the renderer's monitor around their use of the shared paints. setData has to supply a canvas
 * before findIndex can draw anything, and resize recomputes the 3D camera distance from the new
 * display width.
 */
package bili;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DanmakuRenderer extends BaseDisplayer {

    /**
     * Shared paint state. textPaint is the primary paint and measurePaint a copy refreshed from it
     * on non-fill builds, while the boolean flags choose which effects, shadow, outline or
     * projection, apply.
     */
    public static class PaintConfig {
        /**
         * The textScale that the sizeCache entries were computed with; starts at 0.
         */
        public float cachedScale;
        public boolean alphaEnabled;
        /**
         * Maps a base text size to that size times textScale. The entries are valid only for
         * cachedScale and are cleared when the scale changes.
         */
        public final Map<Float, Float> sizeCache = new HashMap<Float, Float>(10);
        public int strokeWidth = 4;
        public float shadowRadius = 4.0f;
        public float outlineWidth = 3.5f;
        public float textSkew = 0.0f;
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;
        /**
         * Alpha from 0 to 255 used for the shadow paint when fillOnly is set; setColors clamps it
         * to that range.
         */
        public int shadowAlpha = 204;
        public boolean shadowStyle = false;
        public boolean shadowEnabled = false;
        public boolean extraShadowStyle = false;
        public boolean strokeStyle = true;
        public boolean strokeEnabled = true;
        public boolean projectionStyle = false;
        public boolean fillOnly = false;
        public boolean extraEnabled = true;
        public boolean antiAlias = true;
        public int alpha = 255;
        public float textScale = 1.0f;
        public boolean scaleEnabled = false;
        /**
         * Stored by setCurrent and returned by getTotalCount.
         */
        public int flag = 0;
        public final TextPaint textPaint;
        public final TextPaint measurePaint;
        public Paint fillPaint;
        public Paint strokePaint;
        public Paint borderPaint;

        public PaintConfig() {
            textPaint = new TextPaint();
            textPaint.setStrokeWidth(outlineWidth);
            // The copy is made after textPaint gets its outline width, so both paints start with
            // the same stroke width.
            measurePaint = new TextPaint(textPaint);
            fillPaint = new Paint();
            strokePaint = new Paint();
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4.0f);
        }

        /**
         * With fill true, the shared textPaint itself is adjusted. Otherwise measurePaint is first
         * overwritten with every setting of textPaint, so the changes below stay off textPaint.
         */
        public TextPaint buildPaint(TextElement item, boolean fill) {
            TextPaint tp;
            if (fill) {
                tp = textPaint;
            } else {
                tp = measurePaint;
                tp.set(textPaint);
            }

            tp.setTextSize(item.textSize);

            // Example: textSize 20 with textScale 1.5 gives 30, stored under key 20. A later call
            // with a different textScale clears every entry before recomputing.
            if (scaleEnabled) {
                Float cachedSize = sizeCache.get(item.textSize);
                if (cachedSize == null || cachedScale != textScale) {
                    if (cachedScale != textScale) sizeCache.clear();
                    cachedScale = textScale;
                    cachedSize = item.textSize * textScale;
                    sizeCache.put(item.textSize, cachedSize);
                }
                tp.setTextSize(cachedSize);
            }

            // A shadow layer is set only when shadows are on, the radius is positive and the
            // element has a nonzero shadow colour; otherwise any earlier layer is removed.
            if (!shadowEnabled || shadowRadius <= 0 || item.textShadowColor == 0) {
                tp.clearShadowLayer();
            } else {
                tp.setShadowLayer(shadowRadius, 0, 0, item.textShadowColor);
            }

            tp.setAntiAlias(antiAlias);
            return tp;
        }

        /**
         * Colours keep only the RGB bits and alpha is set on its own. With alphaEnabled, a
         * fillOnly stroke takes shadowAlpha scaled by alpha/255; for example, alpha 128 and
         * shadowAlpha 204 give (int)(0.502 × 204) = 102.
         */
        public void applyStyle(TextElement item, Paint paint, boolean isStroke) {
            if (alphaEnabled) {
                if (!isStroke) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(item.textColor & 0xFFFFFF);
                    paint.setAlpha(alpha);
                } else {
                    paint.setStyle(fillOnly ? Paint.Style.FILL : Paint.Style.FILL_AND_STROKE);
                    paint.setColor(item.textShadowColor & 0xFFFFFF);
                    paint.setAlpha(fillOnly ? (int)(((float)alpha / 255) * shadowAlpha) : alpha);
                }
            } else {
                if (isStroke) {
                    paint.setStyle(fillOnly ? Paint.Style.FILL : Paint.Style.FILL_AND_STROKE);
                    paint.setColor(item.textShadowColor & 0xFFFFFF);
                    paint.setAlpha(fillOnly ? shadowAlpha : 255);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(item.textColor & 0xFFFFFF);
                    paint.setAlpha(255);
                }
            }

            // Type 7 elements replace whatever alpha was chosen above with their own.
            if (item.getType() == 7) {
                paint.setAlpha(item.alpha);
            }
        }

        /**
         * Extra width for the shadow or outline. When both are on, the larger is used, e.g. radius
         * 4.0 and outline 3.5 give 4.0; with neither it is 0.
         */
        public float getExtraWidth() {
            if (shadowEnabled && strokeEnabled) {
                return Math.max(shadowRadius, outlineWidth);
            } else if (shadowEnabled) {
                return shadowRadius;
            } else if (strokeEnabled) {
                return outlineWidth;
            }
            return 0.0f;
        }

        /**
         * True only when stroking or fillOnly is on, the outline width is positive and the element
         * has a shadow colour to stroke with.
         */
        public boolean needsStroke(TextElement item) {
            return (strokeEnabled || fillOnly) && outlineWidth > 0
                    && item.textShadowColor != 0;
        }
    }

    /**
     * Keyed by the first argument of layout. Each value holds the four ints given there, which
     * indexOf reads back with state as the array index, 0 to 3.
     */
    public Map<Integer, Integer[]> cacheEntries = new ConcurrentHashMap<Integer, Integer[]>();
    public final PaintConfig paintConfig = new PaintConfig();
    /**
     * The three display metrics below are set together by seekTo and read back through
     * getProgress, getLength and getSpeed.
     */
    public float density = 1.0f;
    public int densityDpi = 160;
    public float scaledDensity = 1.0f;
    public float cameraDistance;
    public Canvas canvas;
    public Drawer drawer;
    /**
     * Computed in setScale and returned by getState.
     */
    public int slopPixel = 0;
    public boolean cacheEnabled = true;
    /**
     * Largest bitmap size. It is replaced by the canvas limits in setData while caching is on and
     * exposed through getCount and getIndex.
     */
    public int maxWidth = 2048;
    public int maxHeight = 2048;
    public Camera camera = new Camera();
    public Matrix matrix = new Matrix();

    public DanmakuRenderer() {
        drawer = new DefaultDrawer();
    }

    @Override
    public int getTotalCount() {
        return paintConfig.flag;
    }

    @Override
    public int indexOf(int index, int state) {
        // Returns 0 when layout was never called for this index.
        Integer[] entry = cacheEntries.get(index);
        if (entry != null) return entry[state];
        return 0;
    }

    /**
     * Result codes: 0 when there is no canvas or the element would be fully transparent, 1 when
     * the drawer's cache drew it, and 2 when it was drawn directly.
     */
    @Override
    public int findIndex(TextElement item) {
        float x = item.getLeft();
        float y = item.getTop();

        if (canvas != null) {
            Paint usePaint = null;

            // fillPaint carries the alpha into the cache draw. It stays null when neither the
            // global alpha nor the element asks for transparency.
            if (paintConfig.alphaEnabled || item.transparent) {
                usePaint = paintConfig.fillPaint;
                usePaint.setAlpha(paintConfig.alpha);
            }
            // A type 7 element's own alpha takes precedence over the global one, and alpha 0 means
            // there is nothing to draw.
            if (item.getType() == 7) {
                if (item.alpha == 0) return 0;
                usePaint = paintConfig.fillPaint;
                usePaint.setAlpha(item.alpha);
            }
            if (usePaint != null && usePaint.getAlpha() == 0) {
                return 0;
            }
            if (!drawer.drawCache(item, canvas, x, y, usePaint, paintConfig.textPaint)) {
                // On a cache miss the text paint takes the same alpha the cache draw would have
                // used, and a non-255 alpha left from an earlier element is reset when no
                // transparency applies.
                TextPaint tp = paintConfig.textPaint;
                if (usePaint != null) {
                    tp.setAlpha(usePaint.getAlpha());
                    paintConfig.measurePaint.setAlpha(usePaint.getAlpha());
                } else if (tp.getAlpha() != 255) {
                    tp.setAlpha(255);
                }
                Canvas cacheCanvas = canvas;
                // Uses the same monitor as bind and setVisible, because all three work on the
                // shared PaintConfig paints.
                synchronized (this) {
                    if (drawer != null) {
                        drawer.drawDanmaku(this, item, cacheCanvas, x, y, false, paintConfig);
                    }
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void reset() {
        // Empties both the drawer's caches and the scaled text size cache.
        drawer.clearCaches();
        paintConfig.sizeCache.clear();
    }

    @Override
    public void setScale(float scaler) {
        // Slop is 25 pixels per unit of the larger of scaler and the inherited width divided by
        // 682, and above a scaler of 1 it is multiplied by scaler again. Example: scaler 2 with
        // width 1080 gives max(2, 1.58) × 25 = 50, then 100.
        float baseSlop = Math.max(scaler, width / 682.0f) * 25.0f;
        slopPixel = (int) baseSlop;
        if (scaler > 1.0f) {
            slopPixel = (int) (baseSlop * scaler);
        }
    }

    @Override
    public void setCurrent(int i) {
        paintConfig.flag = i;
    }

    /**
     * type selects one text effect by setting its flag and clearing the others: 0 none, 1 shadow
     * with radius params[0], 2 or -1 outline of width params[0], 3 projection from params[0..2],
     * and 4 shadow plus the extra shadow style. Any other type changes nothing, and params must
     * hold as many values as the chosen case reads.
     */
    @Override
    public void setColors(int type, float[] params) {
        switch (type) {
            case 0:
                paintConfig.shadowStyle = false;
                paintConfig.extraShadowStyle = false;
                paintConfig.strokeStyle = false;
                paintConfig.projectionStyle = false;
                break;

            case 1:
                paintConfig.shadowStyle = true;
                paintConfig.extraShadowStyle = false;
                paintConfig.strokeStyle = false;
                paintConfig.projectionStyle = false;
                paintConfig.shadowRadius = params[0];
                break;

            case 2:
            case -1:
                paintConfig.shadowStyle = false;
                paintConfig.extraShadowStyle = false;
                paintConfig.strokeStyle = true;
                paintConfig.projectionStyle = false;
                paintConfig.textPaint.setStrokeWidth(params[0]);
                paintConfig.outlineWidth = params[0];
                break;

            case 3:
                paintConfig.shadowStyle = false;
                paintConfig.extraShadowStyle = false;
                paintConfig.strokeStyle = false;
                paintConfig.projectionStyle = true;

                float sx = params[0];
                float sy = params[1];
                int sa = (int) params[2];

                // Setting the same offsets and alpha again leaves the stored values as they are;
                // the style flags above have already been switched.
                if (paintConfig.scaleX == sx && paintConfig.scaleY == sy && paintConfig.shadowAlpha == sa) {
                    return;
                }

                // Offsets below 1 are raised to 1 and alpha is clamped to 0–255. For example,
                // params {0.5, 3, 300} give scaleX 1, scaleY 3 and shadowAlpha 255.
                paintConfig.scaleX = sx > 1.0f ? sx : 1.0f;
                paintConfig.scaleY = sy > 1.0f ? sy : 1.0f;
                paintConfig.shadowAlpha = sa < 0 ? 0 : (sa > 255 ? 255 : sa);
                break;

            case 4:
                paintConfig.shadowStyle = true;
                paintConfig.extraShadowStyle = true;
                paintConfig.strokeStyle = false;
                paintConfig.projectionStyle = false;
                paintConfig.shadowRadius = params[0];
                break;
        }
    }

    @Override
    public void bind(TextElement item, Object data, float initialX, float deltaY, boolean fromWorkerThread) {
        // data must be a Canvas; any other type fails this cast.
        Canvas cacheCanvas = (Canvas) data;
        float x = initialX;
        float y = deltaY;

        synchronized (this) {
            if (drawer != null) {
                drawer.drawDanmaku(this, item, cacheCanvas, x, y, fromWorkerThread, paintConfig);
            }
        }
    }

    /**
     * Paint building, styling and measuring are under the lock. The stroke style is applied before
     * measuring so the outline counts, and the fill style is applied afterwards.
     */
    @Override
    public void setVisible(TextElement item, boolean fromWorkerThread) {
        TextPaint tp;

        synchronized (this) {
            // The flag picks whether the shared textPaint or its copy, measurePaint, is styled and
            // measured.
            tp = paintConfig.buildPaint(item, fromWorkerThread);

            if (paintConfig.strokeEnabled) {
                paintConfig.applyStyle(item, tp, true);
            }

            drawer.measure(this, item, tp, fromWorkerThread);

            // The measured width grows by the shadow or outline extent from getExtraWidth, and the
            // height is left unchanged.
            item.paintWidth += 0 + paintConfig.getExtraWidth();
            item.paintHeight += 0;

            if (paintConfig.strokeEnabled) {
                paintConfig.applyStyle(item, tp, false);
            }
        }
    }

    @Override
    public void setData(Object data) {
        // Bitmap limits are taken from the canvas only while caching is enabled. A null canvas
        // keeps the previous limits and makes findIndex return 0.
        this.canvas = (Canvas) data;

        if (canvas != null && cacheEnabled) {
            maxWidth = canvas.getMaximumBitmapWidth();
            maxHeight = canvas.getMaximumBitmapHeight();
        }
    }

    @Override
    public void setDataWithOffset(Object state, float type) {
        // state must be a Typeface; type is stored as the text skew that getTextSkew returns.
        Typeface tf = (Typeface) state;
        PaintConfig config = paintConfig;
        config.textPaint.setTypeface(tf);
        config.textSkew = type;
    }

    @Override
    public void setPaused(boolean paused) {
        // The flag turns fake bold on or off on the shared text paint.
        paintConfig.textPaint.setFakeBoldText(paused);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setRate(float rate) {
        // Exactly 1 turns scaling off, so buildPaint skips sizeCache; any other rate, including 0,
        // scales every text size.
        paintConfig.scaleEnabled = rate != 1.0f;
        paintConfig.textScale = rate;
    }

    @Override
    public void setMode(int mode) {
        // mode is the global alpha. At 255 alpha handling is off; any other value turns it on for
        // applyStyle and findIndex.
        paintConfig.alphaEnabled = mode != 255;
        paintConfig.alpha = mode;
    }

    @Override
    public void setSelected(TextElement item, boolean isSelected) {
        if (drawer != null) {
            Drawer.Entry cached = drawer.entry;
            if (cached != null) {
                Drawer.Entry entry = (CachedDrawer.CacheEntry) cached;
            }
        }
    }

    @Override
    public Object getValue() {
        return canvas;
    }

    @Override
    public int getIndex() {
        return maxHeight;
    }

    @Override
    public int getCount() {
        return maxWidth;
    }

    @Override
    public float getSpeed() {
        return scaledDensity;
    }

    @Override
    public int getState() {
        return slopPixel;
    }

    @Override
    public boolean isPlaying() {
        return cacheEnabled;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void seekTo(float density, int densityDpi, float scaledDensity) {
        this.density = density;
        this.densityDpi = densityDpi;
        this.scaledDensity = scaledDensity;
    }

    @Override
    public void layout(int px, int s1, int s2, int s3, int s4) {
        // A later call with the same px replaces the four stored values.
        cacheEntries.put(px, new Integer[]{s1, s2, s3, s4});
    }

    @Override
    public void setOptions(Drawer drawer) {
        if (drawer != this.drawer) {
            this.drawer = drawer;
        }
    }

    @Override
    public void resize(int dw, int dh) {
        // The base class takes the new size first. The distance below depends only on the new
        // width; for example, 1080 gives 540 / tan(27.5°) ≈ 1037.
        super.resize(dw, dh);
        // Camera distance for a half field of view of 27.5 degrees.
        cameraDistance = (float) (dw / 2.0f / Math.tan(0.4799655442984406));
    }

    @Override
    public void attach(TextElement item) {
        // Lets the drawer release what it holds for this element; nothing happens without a
        // drawer.
        if (drawer != null) {
            drawer.releaseResource(item);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    @Override
    public Drawer getOptions() {
        return drawer;
    }

    @Override
    public float getProgress() {
        return density;
    }

    @Override
    public int getLength() {
        return densityDpi;
    }

    @Override
    public float getTextSkew() {
        return paintConfig.textSkew;
    }
}
