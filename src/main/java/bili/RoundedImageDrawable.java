/*
 * Wraps another drawable and draws it as an oval, with one corner radius or with per-corner radii,
 * plus an optional stroked border. Shape settings live in RoundedState and are copied into
 * drawables made through newDrawable. A ShaderDelegate turns the wrapped content into a
 * BitmapShader when it can. onBoundsChange has the delegate map the bitmap into the
 * half-border-inset bounds for the current ImageView scale type. draw then fills the rounded shape
 * with that shader when the delegate is valid and RoundedShaderConfig allows it; otherwise it
 * clips the canvas and lets the wrapped drawable draw itself. The border is drawn last on both
 * paths.
 */
package bili;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.TransitionDrawable;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link Drawable} that rounds its edges.
 */
public class RoundedImageDrawable extends WrapperDrawable {

    /**
     * Shape settings kept in the constant state. useRadii selects cornerRadii over cornerRadius,
     * and oval overrides both in draw and drawBorder.
     */
    static class RoundedState extends WrapperState {

        float cornerRadius = 0f;
        float[] cornerRadii = null;
        /**
         * True only while a non-null, non-uniform radii array is active; setCornerRadius always
         * clears it.
         */
        boolean useRadii = false;
        boolean oval = false;

        RoundedState(@NonNull Drawable drawable, WrapperDrawable owner) {
            super(drawable, owner);
        }

        /**
         * Copy constructor used by newDrawable. The radii are copied into a fresh array, so the
         * copy never shares the original's array.
         */
        RoundedState(@NonNull RoundedState orig, WrapperDrawable owner, Resources res) {
            super(orig, owner, res);
            cornerRadius = orig.cornerRadius;

            cornerRadii = copyArray(orig.cornerRadii);
            useRadii = orig.useRadii;
            oval = orig.oval;
        }

        /**
         * Returns null for null, and otherwise a new array of the same length, including a new
         * empty array for an empty source.
         */
        private static float[] copyArray(@Nullable float[] src) {
            if (src == null) return null;
            int len = src.length;
            float[] dst = new float[len];
            if (len > 0) {
                System.arraycopy(src, 0, dst, 0, len);
            }
            return dst;
        }

        @Override
        public Drawable newDrawable() {
            // Passes null resources to the private copy constructor.
            return new RoundedImageDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new RoundedImageDrawable(this, res);
        }
    }

    /**
     * One anti-aliased fill paint per thread, reused by every instance in draw. Because it is
     * shared, draw resets its shader, alpha and color filter before each use.
     */
    private static final ThreadLocal<Paint> PAINT_CACHE = new ThreadLocal<Paint>() {
        @Override
        protected Paint initialValue() {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            paint.setAntiAlias(true);
            return paint;
        }
    };

    private RoundedState state;
    /**
     * Stroke paint used only for the border. It is built in setupBorderPaint or the copy
     * constructor from borderColor and borderWidth.
     */
    private Paint paint;
    /**
     * When null or invalid, draw takes the clip path instead of filling with a shader.
     */
    private ShaderDelegate shaderDelegate;
    private float borderWidth = 0f;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private Path clipPath = new Path();
    private Path borderPath = new Path();
    /**
     * Rectangle that draw fills or clips to, set by onBoundsChange.
     */
    private RectF bounds = new RectF();
    /**
     * Rectangle that drawBorder strokes along, set together with bounds in onBoundsChange.
     */
    private final RectF boundsF = new RectF();
    private ColorFilter colorFilter;
    /**
     * -1 means setAlpha was never called, and draw then uses full opacity 0xff.
     */
    private int alpha = -1;

    @Nullable
    private ShaderDelegate createDelegate(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapDelegate((BitmapDrawable) drawable);
        } else if (drawable instanceof DrawableContainer) {
            return new ContainerDelegate((DrawableContainer) drawable);
        } else if (drawable instanceof TransitionDrawable) {
            TransitionDrawable td = (TransitionDrawable) drawable;
            return createDelegate(td.getDrawable(td.getNumberOfLayers() - 1));
        } else {
            Bitmap newBitmap = toBitmap(drawable);
            return newBitmap != null ? new BitmapDelegate(newBitmap) : null;
        }
    }

    /**
     * Draws the border outline when the border width is positive.
     */
    private void drawBorder(boolean isOval, Canvas canvas, float radius, float[] radii) {
        if (borderWidth > 0f) {
            // Same shape choice as the fill in draw, but stroked along boundsF with the border
            // paint.
            if (isOval) {
                canvas.drawOval(boundsF, paint);
            } else {
                if (state.useRadii) {
                    Path borderPath = this.borderPath;
                    borderPath.reset();
                    borderPath.addRoundRect(boundsF, radii, Path.Direction.CW);
                    canvas.drawPath(borderPath, paint);
                } else {
                    canvas.drawRoundRect(boundsF, radius, radius, paint);
                }
            }
        }
    }

    /**
     * Renders a non-bitmap drawable at its intrinsic size, clamped to at least 1x1 because
     * getIntrinsicWidth and getIntrinsicHeight return -1 when there is no intrinsic size. Any
     * Throwable, including an out-of-memory error, yields null.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap newBitmap = null;
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This sets the bounds of the source drawable itself to the bitmap size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            newBitmap = bitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            newBitmap = null;
        }
        return newBitmap;
    }

    /**
     * Builds the delegate and the border stroke paint. At construction borderColor is black and
     * borderWidth is 0, so no border shows until setBorderWidth receives a positive width. A null
     * drawable returns early and leaves both the delegate and the paint unset.
     */
    private void setupBorderPaint(Drawable drawable) {
        if (null == drawable) return;
        shaderDelegate = createDelegate(drawable);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        paint.setStrokeWidth(borderWidth);
    }

    /**
     * True only for a non-empty array whose values all equal the first; null or empty gives false.
     * For example, eight 4s are uniform, while {4,4,0,0,...} is not.
     */
    private static boolean isUniform(float[] radii) {
        if (radii != null && radii.length > 0) {
            float first = radii[0];
            for (float radius : radii) {
                if (first != radius) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the shader's local matrix so the bitmap maps into rect for the given scale type. It
     * also writes into rectF and boundsF the rectangle the image occupies, inset by half the
     * border width so a stroke centred on that edge stays within rect.
     */
    private static void applyScaleType(ImageView.ScaleType scaleType, Rect rect, RectF boundsF, RectF rectF, Matrix matrix, Shader shader, float borderWidth, int bitmapWidth, int bitmapHeight) {
        RectF drawableRect = new RectF();
        drawableRect.set(0, 0, bitmapWidth, bitmapHeight);
        switch (scaleType) {
            // No scaling: the bitmap is centred in the inset rect, with offsets rounded to whole
            // pixels. For example, a 100x100 rect with border 0 and a 40x40 bitmap gives
            // (100-40)*0.5+0.5 = 30.5, so the translation is 30,30.
            case CENTER:
                rectF.set(rect);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.set(null);
                matrix.setTranslate((int) ((rectF.width() - bitmapWidth) * 0.5f + 0.5f),
                        (int) ((rectF.height() - bitmapHeight) * 0.5f + 0.5f));
                break;

            case CENTER_CROP:
                rectF.set(rect);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.set(null);

                float scale;
                float dx = 0;
                float dy = 0;

                // Compares aspect ratios by cross-multiplying. If the rect is relatively taller,
                // it scales to the height and centres horizontally; otherwise it scales to the
                // width and centres vertically. For example, with a 100x50 rect and a 50x50
                // bitmap, 50*50 > 100*50 is false, so scale = 2 and dy = (50-100)*0.5 = -25.
                if (rectF.height() * bitmapWidth > rectF.width() * bitmapHeight) {
                    scale = rectF.height() / (float) bitmapHeight;
                    dx = (rectF.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = rectF.width() / (float) bitmapWidth;
                    dy = (rectF.height() - bitmapHeight * scale) * 0.5f;
                }

                matrix.setScale(scale, scale);
                // The half-border shift moves the scaled image to the inset rectangle's origin; dx
                // and dy are truncated after adding 0.5.
                matrix.postTranslate((int) (dx + 0.5f) + borderWidth / 2f, (int) (dy + 0.5f) + borderWidth / 2f);
                break;

            case CENTER_INSIDE:
                matrix.set(null);

                float mScale;
                float mDx;
                float mDy;

                // Only ever shrinks: a bitmap that fits keeps scale 1, otherwise the smaller ratio
                // makes it fit entirely. For example, a 100x100 rect and a 200x50 bitmap give
                // scale 0.5, so the image is 100x25 with dx 0 and dy (100-25)*0.5+0.5 truncated to
                // 38.
                if (bitmapWidth <= rect.width() && bitmapHeight <= rect.height()) {
                    mScale = 1.0f;
                } else {
                    mScale = Math.min(rect.width() / (float) bitmapWidth,
                            rect.height() / (float) bitmapHeight);
                }

                mDx = (int) ((rect.width() - bitmapWidth * mScale) * 0.5f + 0.5f);
                mDy = (int) ((rect.height() - bitmapHeight * mScale) * 0.5f + 0.5f);

                matrix.setScale(mScale, mScale);
                matrix.postTranslate(mDx, mDy);

                // The mapped image rect, inset by half the border, becomes both the fill area and
                // the new FILL target. This replaces the scale and translate above, so the fill
                // and border hug the image rather than the whole view.
                rectF.set(drawableRect);
                matrix.mapRect(rectF);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.setRectToRect(drawableRect, rectF, Matrix.ScaleToFit.FILL);

                break;

            // Also the default, so MATRIX lands here. The image fits with its aspect kept and
            // centred, then goes through the same inset and refill as CENTER_INSIDE.
            case FIT_CENTER:
            default:
                rectF.set(drawableRect);
                matrix.setRectToRect(drawableRect, new RectF(rect),
                        Matrix.ScaleToFit.CENTER);
                matrix.mapRect(rectF);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.setRectToRect(drawableRect, rectF, Matrix.ScaleToFit.FILL);

                break;

            // FIT_END and FIT_START differ from FIT_CENTER only in aligning the fitted image to
            // the end or start edge.
            case FIT_END:
                rectF.set(drawableRect);
                matrix.setRectToRect(drawableRect, new RectF(rect), Matrix.ScaleToFit.END);
                matrix.mapRect(rectF);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.setRectToRect(drawableRect, rectF, Matrix.ScaleToFit.FILL);

                break;

            case FIT_START:
                rectF.set(drawableRect);
                matrix.setRectToRect(drawableRect, new RectF(rect), Matrix.ScaleToFit.START);
                matrix.mapRect(rectF);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.setRectToRect(drawableRect, rectF, Matrix.ScaleToFit.FILL);

                break;

            // Stretches the bitmap to the whole inset rect without keeping its aspect ratio.
            case FIT_XY:
                rectF.set(rect);
                rectF.inset(borderWidth / 2f, borderWidth / 2f);
                matrix.set(null);
                matrix.setRectToRect(drawableRect, rectF, Matrix.ScaleToFit.FILL);
                break;
        }

        // The final image rect goes to both output rectangles, and the matrix becomes the shader's
        // local matrix that applyPaint later draws with.
        boundsF.set(rectF);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void applyToView(ImageView imageView) {
        super.applyToView(imageView);

        ImageView.ScaleType scaleType = imageView.getScaleType();
        // A null scale type is ignored. Only a change recomputes the shader mapping and redraws.
        if (scaleType != null && this.scaleType != scaleType) {
            this.scaleType = scaleType;
            onBoundsChange(getBounds());
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final RoundedState state = this.state;
        boolean isOval = state.oval;
        float radius = state.cornerRadius;
        float[] radii = state.cornerRadii;

        // Rounds only when oval is set, the radius is non-zero or a radii array is present;
        // otherwise the wrapped drawable draws unchanged.
        if (isOval || radius != 0 || radii != null) {
            final boolean hasValidShader = shaderDelegate != null && shaderDelegate.isValid();

            // Shader path: fills the rounded shape directly with the bitmap shader on the cached
            // paint instead of clipping.
            if (hasValidShader && RoundedShaderConfig.isEnabled()) {
                Paint paint = PAINT_CACHE.get();
                Path clipPath = this.clipPath;
                RectF bounds = this.bounds;
                paint.setShader(null);
                int alpha = this.alpha;
                if (alpha >= 0) {
                    paint.setAlpha(alpha);
                } else {
                    paint.setAlpha(0xff);
                }
                ColorFilter colorFilter = this.colorFilter;
                // The cached paint is shared, so a missing filter must clear any previous one
                paint.setColorFilter(colorFilter);
                shaderDelegate.applyPaint(paint);
                if (isOval) {
                    canvas.drawOval(bounds, paint);
                } else {
                    // Per-corner radii need a path, while a single radius can use drawRoundRect
                    // directly.
                    if (this.state.useRadii) {
                        clipPath.reset();
                        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
                        canvas.drawPath(clipPath, paint);
                    } else {
                        canvas.drawRoundRect(bounds, radius, radius, paint);
                    }
                }
                drawBorder(isOval, canvas, radius, radii);
            } else {
                // Fallback when no usable shader exists or the config disables shading: the shape
                // becomes a clip and the wrapped drawable draws through it.
                Path clipPath = this.clipPath;
                RectF bounds = this.bounds;
                clipPath.reset();
                if (isOval) {
                    clipPath.addOval(bounds, Path.Direction.CW);
                } else {
                    if (this.state.useRadii) {
                        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
                    } else {
                        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
                    }
                }
                // Restoring to the saved count in finally keeps the clip from leaking into later
                // drawing on this canvas.
                final int saveCount = canvas.save();
                // An UnsupportedOperationException from clipping or drawing is swallowed, and the
                // border is still drawn after the restore.
                try {
                    canvas.clipPath(clipPath);
                    super.draw(canvas);
                } catch (UnsupportedOperationException exp) {
                    // ignore
                } finally {
                    canvas.restoreToCount(saveCount);
                }
                // Drawn after the restore so the half of the stroke outside the shape is not
                // clipped away.
                drawBorder(isOval, canvas, radius, radii);
            }
        } else {
            super.draw(canvas);
        }
    }

    /**
     * @param color The desired border color that is packed by alpha,r,g,b.
     * @see ColorInt
     */
    public void setBorderColor(@ColorInt int color) {
        setBorderColorList(ColorStateList.valueOf(color));
    }

    /**
     * A null list becomes transparent, which hides the border. The colour is resolved for the
     * current drawable state, with black as the fallback, and this needs the border paint to
     * exist.
     */
    public void setBorderColorList(ColorStateList colors) {
        if (colors == null) colors = ColorStateList.valueOf(Color.TRANSPARENT);
        borderColor = colors;
        paint.setColor(colors.getColorForState(getState(), Color.BLACK));
    }

    /**
     * Changes only the stroke. It neither invalidates nor re-insets the bounds, which keep the old
     * half-border inset until onBoundsChange runs again.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        paint.setStrokeWidth(width);
    }

    public void setOval(boolean oval) {
        RoundedState state = this.state;
        // Redraws only when the value actually changes.
        if (state.oval != oval) {
            state.oval = oval;
            invalidateSelf();
        }
    }

    public void setCornerRadius(float radius) {
        RoundedState state = this.state;
        // Always switches back to the single radius, but redraws only when the radius value
        // differs.
        state.useRadii = false;
        if (state.cornerRadius != radius) {
            state.cornerRadius = radius;
            invalidateSelf();
        }
    }

   /**
     * @param radii an array of 8 radius values corresponding to each corner
     *              (4 x's and 4 y's radius).
     */
    public void setCornerRadii(float [] radii) {
        // null is allowed and clears per-corner radii, while arrays shorter than 8 values throw.
        if (radii != null && radii.length < 8) {
            throw new ArrayIndexOutOfBoundsException("radius array must have >= 8 values");
        }
        if (isUniform(radii)) {
            // A uniform array collapses to a single radius; for example, eight 12s give
            // cornerRadius 12 with useRadii false.
            setCornerRadius(radii[0]);
        } else {
            RoundedState state = this.state;
            state.useRadii = radii != null;
            // The caller's array is stored without copying, so later writes to it change the drawn
            // corners.
            state.cornerRadii = radii;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (shaderDelegate != null && shaderDelegate.isValid()) {
            // this.bounds becomes applyScaleType's boundsF and boundsF becomes its rectF. Both end
            // up holding the same inset rect. Without a valid delegate both take the inset bounds.
            shaderDelegate.updateBounds(bounds, this.bounds, boundsF, borderWidth,
                    scaleType);
        } else {
            // For example, bounds 0,0,100,100 with a border of 4 give 2,2,98,98 for both
            // rectangles.
            this.bounds.set(bounds);
            this.bounds.inset(borderWidth / 2f, borderWidth / 2f);
            boundsF.set(this.bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept locally because the shader path draws with the shared cached paint and must reapply
        // the alpha on each draw.
        this.alpha = alpha;
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Kept locally for the same reason as alpha: the shared cached paint needs the filter
        // reapplied on every draw.
        this.colorFilter = colorFilter;
        super.setColorFilter(colorFilter);
    }

    /**
     * Supplies the shader for the fill path. updateBounds positions it, isValid decides whether
     * draw and onBoundsChange use it, and applyPaint installs it on the paint.
     */
    abstract static class ShaderDelegate {

        public abstract void updateBounds(Rect imageBounds, RectF bounds, RectF boundsF, float borderWidth, ImageView.ScaleType scaleType);

        public abstract boolean isValid();

        public abstract void applyPaint(Paint paint);
    }


    static class BitmapDelegate extends ShaderDelegate {

        private Shader shader;
        private Shader.TileMode tileModeX;
        private Shader.TileMode tileModeY;
        private int bitmapWidth;
        private int bitmapHeight;
        private Matrix matrix;

        public BitmapDelegate(BitmapDrawable drawable) {
            setupShader(drawable.getBitmap(), drawable.getTileModeX(), drawable.getTileModeY());
        }

        public BitmapDelegate(Bitmap bitmap) {
            setupShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        /**
         * Null tile modes fall back to CLAMP. A null bitmap leaves no shader and sizes of -1,
         * which makes the delegate invalid.
         */
        private void setupShader(Bitmap bitmap, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
            this.tileModeX = tileModeX == null ? Shader.TileMode.CLAMP : tileModeX;
            this.tileModeY = tileModeY == null ? Shader.TileMode.CLAMP : tileModeY;
            shader = bitmap == null ? null : new BitmapShader(bitmap, this.tileModeX, this.tileModeY);
            bitmapWidth = bitmap == null ? -1 : bitmap.getWidth();
            bitmapHeight = bitmap == null ? -1 : bitmap.getHeight();
        }

        @Override
        public void updateBounds(Rect bounds, RectF iBounds, RectF boundsF, float borderWidth, ImageView.ScaleType scaleType) {
            if (shader == null) return;
            // Created on first use and reused for every later bounds update.
            if (null == matrix) {
                matrix = new Matrix();
            }
            RoundedImageDrawable.applyScaleType(scaleType, bounds, iBounds, boundsF, matrix, shader, borderWidth, bitmapWidth, bitmapHeight);
        }

        @Override
        public boolean isValid() {
            return shader != null;
        }

        @Override
        public void applyPaint(Paint paint) {
            paint.setShader(shader);
        }
    }


    /**
     * Tracks a DrawableContainer, such as a state list, by keeping a delegate per child index and
     * forwarding every call to the delegate of the child currently shown.
     */
    static class ContainerDelegate extends ShaderDelegate {

        private DrawableContainer container;
        private SparseArray<ShaderDelegate> delegates;
        private DrawableContainer.DrawableContainerState containerState;

        public ContainerDelegate(DrawableContainer container) {
            this.container = container;
            delegates = new SparseArray<>(3);
            containerState = (DrawableContainer.DrawableContainerState) this.container.getConstantState();
            if (containerState != null) {
                // Only bitmap and nested container children get delegates. When any other child is
                // current, no delegate is found, the delegate is invalid and draw clips instead.
                for (int i = 0; i < containerState.getChildCount(); i++) {
                    Drawable d = containerState.getChildren()[i];
                    if (d instanceof BitmapDrawable) {
                        delegates.put(i, new BitmapDelegate((BitmapDrawable) d));
                    } else if (d instanceof DrawableContainer) {
                        delegates.put(i, new ContainerDelegate((DrawableContainer) d));
                    }
                }
            }
        }

        @Nullable
        private ShaderDelegate currentDelegate() {
            Drawable currentDrawable = container.getCurrent();
            if (null != currentDrawable) {
                for (int i = 0; i < containerState.getChildCount(); i++) {
                    if (containerState.getChildren()[i] == currentDrawable) {
                        return delegates.get(i);
                    }
                }
            }
            return null;
        }

        @Override
        public void updateBounds(Rect bounds, RectF iBounds, RectF boundsF, float borderWidth, ImageView.ScaleType scaleType) {
            // Maps only the delegate for the child that is current at the time of the call.
            ShaderDelegate delegate = currentDelegate();
            if (delegate != null)
                delegate.updateBounds(bounds, iBounds, boundsF, borderWidth, scaleType);
        }

        @Override
        public boolean isValid() {
            ShaderDelegate delegate = currentDelegate();
            // Valid only while some child is shown and that child has a delegate.
            return container.getCurrent() != null && delegate != null;
        }

        @Override
        public void applyPaint(Paint paint) {
            ShaderDelegate delegate = currentDelegate();
            if (delegate != null)
                delegate.applyPaint(paint);
        }

    }

    /**
     * Create a new RoundedImageDrawable from the given drawable.
     *
     * @param drawable The {@link Drawable} that we'll use to render
     *                 the foreground of this {@link RoundedImageDrawable}.
     */
    public RoundedImageDrawable(@NonNull Drawable drawable) {
        this(drawable, 0f);
    }

    /**
     * Create a new RoundedImageDrawable from the given drawable.
     *
     * @param drawable The {@link Drawable} that we'll use to render
     *                 the foreground of this {@link RoundedImageDrawable}.
     * @param cornerRadius the corner radius
     */
    public RoundedImageDrawable(@NonNull Drawable drawable, float cornerRadius) {
        state = new RoundedState(drawable, this);
        setWrapperState(state);
        // The state must be installed before this call because setCornerRadius writes into it;
        // setupBorderPaint then builds the delegate last.
        setCornerRadius(cornerRadius);
        setupBorderPaint(drawable);
    }

    /**
     * Create a new RoundedImageDrawable from the given drawable.
     *
     * @param drawable The {@link Drawable} that we'll use to render
     *                 the foreground of this {@link RoundedImageDrawable}.
     * @param cornerRadii an array of 8 radius values corresponding to each corner
     *                    (4 x's and 4 y's radius).
     */
    public RoundedImageDrawable(@NonNull Drawable drawable, float[] cornerRadii) {
        state = new RoundedState(drawable, this);
        setWrapperState(state);
        // setCornerRadii throws for fewer than 8 values, before any delegate or border paint is
        // created.
        setCornerRadii(cornerRadii);
        setupBorderPaint(drawable);
    }

    /**
     * Used by newDrawable. It copies the shape settings but leaves the shader delegate null, so
     * this instance always takes the clip path in draw. Its border paint starts black with width
     * 0.
     */
    private RoundedImageDrawable(@NonNull RoundedState state, Resources res) {
        this.state = new RoundedState(state, this, res);
        setWrapperState(this.state);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        paint.setStrokeWidth(borderWidth);
    }

}
