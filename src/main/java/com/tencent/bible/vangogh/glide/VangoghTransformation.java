package com.tencent.bible.vangogh.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import bili.CacheKeyProvider;
import bili.Key;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class VangoghTransformation extends BitmapTransformation {

    /**
     * This fixed ID is the whole disk cache key, so the wrapped transformer adds nothing to it.
     */
    private static final byte[] ID_BYTES = "com.tencent.bible.vangogh.glide.VangoghTransformation.1".getBytes(Key.CHARSET);

    CacheKeyProvider transformer;


    public VangoghTransformation(CacheKeyProvider transformer) {
        this.transformer = transformer;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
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
