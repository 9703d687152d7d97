/*
 * Center-crops bitmaps by handing the pool, source bitmap and target size to CenterCropUtil.crop.
 * It identifies itself for caching through fixed digest bytes, class-based equality and a constant
 * hash, so every instance counts as the same transformation.
 */
package bili;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class CenterCropBitmapTransform extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);

    public CenterCropBitmapTransform() {
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return CenterCropUtil.crop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches the constant hashCode and the fixed digest
        // bytes, so cache keys built from different instances coincide.
        return o instanceof CenterCropBitmapTransform;
    }

    @Override
    public int hashCode() {
        return -599754482;
    }
}
