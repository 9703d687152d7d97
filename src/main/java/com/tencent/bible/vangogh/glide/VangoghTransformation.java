package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bili.CacheKeyProvider;
import bili.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class VangoghTransformation extends BitmapTransformation {

    /**
     * This fixed ID, together with the wrapped transformer's cache key, forms the disk cache key.
     */
    private static final byte[] ID_BYTES = "com.tencent.bible.vangogh.glide.VangoghTransformation.1".getBytes(Key.CHARSET);

    CacheKeyProvider transformer;


    public VangoghTransformation(CacheKeyProvider transformer) {
        this.transformer = transformer;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        String key = transformer.getCacheKey();
        if (TextUtils.isEmpty(key)) {
            // As in MemoryCacheKey, a transformer with no key of its own falls back to its
            // hashCode.
            key = String.valueOf(transformer.hashCode());
        }
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

    /**
     * outWidth and outHeight are not passed on; the transformer gets only the pool, wrapped in
     * SourceWrapper, and the source bitmap.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return transformer.transform(new SourceWrapper(pool), toTransform);
    }
}
