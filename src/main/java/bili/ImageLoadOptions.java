package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * How an image is shown: placeholder while loading, error image on failure (resource id or
 * drawable), bitmap format, fade-in, center crop and corner radii in pixels (top left, top right,
 * bottom right, bottom left). The setters return the options so they chain.
 */
public class ImageLoadOptions {

    int placeholderId;
    Drawable placeholder;
    int errorId;
    Drawable errorDrawable;
    Bitmap.Config bitmapConfig;
    boolean animate = true;
    boolean centerCrop;
    float[] cornerRadii;
    boolean memoryCache = true;
    boolean diskCache = true;
    int width;
    int height;
    /** Set by cacheOnDisk: the request's own disk cache choice wins over the app-wide one. */
    boolean diskCacheSet;
    /** Loads that block the caller, decode at the source size, come only from the cache, run
     * before others or keep all on disk: no caller of this app asks for them. Transformations are
     * given by transform. */
    boolean synchronous;
    boolean originalSize;
    boolean cacheOnly;
    boolean highPriority;
    boolean alternateCacheStrategy;
    List<CacheKeyProvider> transformations;

    public ImageLoadOptions placeholder(int resId) {
        placeholderId = resId;
        placeholder = null;
        return this;
    }

    public ImageLoadOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        placeholderId = 0;
        return this;
    }

    public ImageLoadOptions setPlaceholder(int resId) {
        return placeholder(resId);
    }

    public ImageLoadOptions setPlaceholder(Drawable drawable) {
        return placeholder(drawable);
    }

    public ImageLoadOptions setPlaceholderRes(int resId) {
        return placeholder(resId);
    }

    public ImageLoadOptions placeholderRes(int resId) {
        return placeholder(resId);
    }

    /**
     * The default image shows while loading and stays when the load fails.
     */
    public ImageLoadOptions defaultImage(int resId) {
        return placeholder(resId).error(resId);
    }

    public ImageLoadOptions setDefaultDrawable(Drawable drawable) {
        placeholder(drawable);
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    public ImageLoadOptions error(int resId) {
        errorId = resId;
        errorDrawable = null;
        return this;
    }

    public ImageLoadOptions error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    public ImageLoadOptions setErrorRes(int resId) {
        return error(resId);
    }

    public ImageLoadOptions setErrorImage(int resId) {
        return error(resId);
    }

    public ImageLoadOptions setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    /**
     * false shows the image at once instead of fading it in.
     */
    public ImageLoadOptions animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public ImageLoadOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoadOptions cornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public ImageLoadOptions setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return cornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public ImageLoadOptions roundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return cornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public ImageLoadOptions roundedCorners(float radius) {
        return cornerRadii(radius, radius, radius, radius);
    }

    public ImageLoadOptions cornerRadius(float radius) {
        return cornerRadii(radius, radius, radius, radius);
    }

    public ImageLoadOptions setCornerRadius(float radius) {
        return cornerRadii(radius, radius, radius, radius);
    }

    public ImageLoadOptions setRadius(int radius) {
        return cornerRadii(radius, radius, radius, radius);
    }

    /**
     * The corner radii as a RoundRectBuilder, or null when none is set.
     */
    public RoundRectBuilder getRoundRect() {
        if (cornerRadii == null) {
            return null;
        }
        return new RoundRectBuilder().setRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2],
                cornerRadii[3]);
    }

    /**
     * Takes the corner radii of the builder; null (or a builder without radii) clears them.
     */
    public ImageLoadOptions setRoundRect(RoundRectBuilder roundRect) {
        if (roundRect == null || roundRect.getRadii() == null) {
            cornerRadii = null;
            return this;
        }
        return cornerRadii(roundRect.getTopLeftRadius(), roundRect.getTopRightRadius(),
                roundRect.getBottomRightRadius(), roundRect.getBottomLeftRadius());
    }

    /**
     * false loads past the memory cache and does not put the result there.
     */
    public ImageLoadOptions cacheInMemory(boolean cache) {
        memoryCache = cache;
        return this;
    }

    /**
     * false neither reads nor writes the disk cache.
     */
    public ImageLoadOptions cacheOnDisk(boolean cache) {
        diskCache = cache;
        diskCacheSet = true;
        return this;
    }

    /**
     * Decodes the image to this size in pixels instead of the view's.
     */
    public ImageLoadOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getErrorId() {
        return errorId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCache;
    }

    public boolean hasDiskCacheSetting() {
        return diskCacheSet;
    }

    public boolean isDiskCacheEnabled() {
        return diskCache;
    }

    public boolean usesDefaultCacheStrategy() {
        return !alternateCacheStrategy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The fade-in of the image in milliseconds, 0 when it shows at once.
     */
    public int getFadeDuration() {
        return animate ? 300 : 0;
    }

    /**
     * The corner radii and center crop as a RoundRectBuilder (center crop is its clipping), or
     * null when neither is set.
     */
    public RoundRectBuilder getRoundRectBuilder() {
        if (cornerRadii == null && !centerCrop) {
            return null;
        }
        RoundRectBuilder builder = cornerRadii != null ? getRoundRect() : new RoundRectBuilder();
        return builder.setClipEnabled(centerCrop);
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public boolean isOriginalSize() {
        return originalSize;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public List<CacheKeyProvider> getTransformations() {
        return transformations;
    }

    /**
     * Runs the processor over each loaded bitmap, after the crop and the corners; a processor is
     * taken once however often it is given.
     */
    public ImageLoadOptions transform(CacheKeyProvider transformer) {
        if (transformations == null) {
            transformations = new ArrayList<>();
        }
        if (transformer != null && !transformations.contains(transformer)) {
            transformations.add(transformer);
        }
        return this;
    }

    /**
     * Without an error image of its own, a failed load keeps showing the placeholder.
     */
    public ImageLoadOptions applyDefaults() {
        if (errorId == 0 && errorDrawable == null) {
            errorId = placeholderId;
            errorDrawable = placeholder;
        }
        return this;
    }

    public ImageLoadOptions prepare() {
        return applyDefaults();
    }
}
