/*
 * Wraps another Glide RequestListener and forwards every result to it. When a load succeeds with a
 * Drawable or Bitmap, it also stores that resource in DrawableWeakCache under a MemoryCacheKey
 * built from the request.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import bili.ImageRequest;
import bili.MemoryCacheKey;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Forwards to the wrapped listener and keeps loaded drawables/bitmaps in the weak cache.
class CachingRequestListener<ResourceType> implements RequestListener<ResourceType> {
    private final RequestListener nextListener;
    private final ImageRequest cacheKeyFactory;


    public CachingRequestListener(ImageRequest cacheKeyFactory, RequestListener listener) {
        this.nextListener = listener;
        this.cacheKeyFactory = cacheKeyFactory;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (nextListener != null) {
            // A failure result comes from the wrapped listener, or is false when there is none.
            return nextListener.onLoadFailed(e, model, target, isFirstResource);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(ResourceType resource, Object model, Target<ResourceType> target, DataSource dataSource, boolean isFirstResource) {
        if (nextListener != null) {
            // The wrapped listener is notified before caching. Its return value is not used, and
            // this method returns false either way.
            nextListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
        }
        // Only Drawable and Bitmap results are cached; a File or any other type is passed on but
        // not stored.
        if (resource instanceof Drawable || resource instanceof Bitmap) {
            MemoryCacheKey cacheKey = new MemoryCacheKey(cacheKeyFactory);
            DrawableWeakCache.getInstance().addDrawable(cacheKey, resource);
        }
        return false;
    }
}
