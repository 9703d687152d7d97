/*
 * Image decoder that turns an ImageSource into a bitmap resource by passing its image and the
 * shared bitmap pool to BitmapTransformer; the width, height and options are not consulted.
 */
package bili;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class BitmapResourceDecoder implements DataDecoder<ImageSource, Bitmap> {

    private final ReusableBitmapPool pool;

    public BitmapResourceDecoder(ReusableBitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public Resource2<Bitmap> decode(@NonNull ImageSource source, int width, int height,
            @NonNull LoadOptions options) {
        return BitmapTransformer.obtain(source.getImage(), pool);
    }

    /**
     * Accepts every source and option set, so this decoder never declines.
     */
    @Override
    public boolean handles(@NonNull ImageSource source, @NonNull LoadOptions options) {
        return true;
    }
}
