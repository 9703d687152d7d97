/*
 * Process-wide cache of loaded images, keyed by MemoryCacheKey and stored in a WeakValueHashMap.
 * Entries may be a Drawable or a Bitmap. Lookups return a Drawable in both cases.
 */
package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import bili.MemoryCacheKey;

class DrawableWeakCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DrawableWeakCache instance;

    private WeakValueHashMap cache;

    private DrawableWeakCache() {
        this.cache = new WeakValueHashMap();
    }


    public static DrawableWeakCache getInstance() {
        // The outer check skips the lock once the cache exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (DrawableWeakCache.class) {
                if (instance == null) {
                    instance = new DrawableWeakCache();
                }
            }
        }
        return instance;
    }

    public void addDrawable(MemoryCacheKey cacheKey, Object drawable) {
        // A null key or value is logged and skipped, so the map never holds either.
        if (cacheKey != null && drawable != null) {
            Log.i("Vangogh.WeakCache", "Add cache for " + cacheKey);
            cache.put(cacheKey, drawable);
        } else {
            Log.i("Vangogh.WeakCache", "Ignore empty drawable to cache for cacheKey :" + cacheKey);
        }
    }

    public Drawable getDrawable(MemoryCacheKey cacheKey) {
        if (cacheKey != null) {
            Object target = cache.get(cacheKey);
            if (target != null) {
                if (target instanceof Drawable) {
                    Log.i("Vangogh.WeakCache", "Found cache for " + cacheKey);
                    return (Drawable) target;
                } else if (target instanceof Bitmap) {
                    Log.i("Vangogh.WeakCache", "Found cache for " + cacheKey);
                    // Each hit on a Bitmap entry wraps the same cached Bitmap in a new
                    // BitmapDrawable. An entry of any other type is reported as not found.
                    return new BitmapDrawable((Bitmap) target);
                }
            }
        }
        Log.i("Vangogh.WeakCache", "Not found cache for " + cacheKey);
        return null;
    }
}
