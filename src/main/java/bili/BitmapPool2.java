package bili;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * 为了更好的使用和复用bitmap
 */
interface BitmapPool2 {

    /**
     * put a bitmap to pool
     * @param bitmap: bitmap to put.
     */

    void put(Bitmap bitmap);

    /**
     * get a reused bitmap, may be null
     * @param width: request width
     * @param height request height
     * @param config bitmap config.
     */

    @Nullable Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * remove the last bitmap.
     */
    @Nullable Bitmap removeLast();

    /**
     * get and removeLast may both return null, so callers must check before use.
     */
    String keyFor(int width, int height, Bitmap.Config config);
    String keyOf(Bitmap bitmap);
    int sizeOf(Bitmap bitmap);
}
