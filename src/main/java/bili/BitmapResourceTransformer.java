/*
 * Wraps an already decoded Bitmap as a resource without changing it. transform ignores the
 * requested size and options and returns a holder whose get gives back the same bitmap, and
 * canHandle accepts every input. The holder reports its size through
 * ConcurrentQueues.getBitmapSize, and its recycle leaves the bitmap untouched.
 */
package bili;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class BitmapResourceTransformer implements ResourceDecoder<Bitmap, Bitmap> {

    public BitmapResourceTransformer() {
        // Do nothing.
    }

    @Override
    public Resource2<Bitmap> transform(@NonNull Bitmap source, int outWidth,
                                       int outHeight, @NonNull LoadOptions options) {
        // outWidth and outHeight are not applied here; the holder keeps the very object that was
        // passed in.
        return new BitmapResource(source);
    }

    @Override
    public boolean canHandle(@NonNull Bitmap source, @NonNull LoadOptions options) {
        return true;
    }

    private static final class BitmapResource implements Resource2<Bitmap> {
        private final Bitmap bitmap;

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            return ConcurrentQueues.getBitmapSize(bitmap);
        }

        /**
         * The bitmap is not released here, so whoever supplied it keeps control of its lifetime.
         */
        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
