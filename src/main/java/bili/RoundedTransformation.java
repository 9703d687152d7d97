package bili;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a loaded bitmap with one radius (all corners when none is chosen),
 * after cutting margin pixels off each side.
 */
public class RoundedTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = "bili.RoundedTransformation.1".getBytes(Key.CHARSET);

    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    private static final int BOTTOM_RIGHT = 4;
    private static final int BOTTOM_LEFT = 8;

    private final float radius;

    private final int margin;

    private int corners;

    public RoundedTransformation(float radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    public RoundedTransformation withTopLeft() {
        corners |= TOP_LEFT;
        return this;
    }

    public RoundedTransformation withTopRight() {
        corners |= TOP_RIGHT;
        return this;
    }

    public RoundedTransformation withBottomRight() {
        corners |= BOTTOM_RIGHT;
        return this;
    }

    public RoundedTransformation withBottomLeft() {
        corners |= BOTTOM_LEFT;
        return this;
    }

    private float radiusOf(int corner) {
        return corners == 0 || (corners & corner) != 0 ? radius : 0f;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        if (margin > 0 && toTransform.getWidth() > 2 * margin && toTransform.getHeight() > 2 * margin) {
            source = Bitmap.createBitmap(toTransform, margin, margin,
                    toTransform.getWidth() - 2 * margin, toTransform.getHeight() - 2 * margin);
        }
        return TransformationUtils.roundedCorners(pool, source, radiusOf(TOP_LEFT), radiusOf(TOP_RIGHT),
                radiusOf(BOTTOM_RIGHT), radiusOf(BOTTOM_LEFT));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedTransformation)) {
            return false;
        }
        RoundedTransformation other = (RoundedTransformation) o;
        return other.radius == radius && other.margin == margin && other.corners == corners;
    }

    @Override
    public int hashCode() {
        return ((Float.floatToIntBits(radius) * 31) + margin) * 31 + corners;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(12).putFloat(radius).putInt(margin).putInt(corners).array());
    }
}
