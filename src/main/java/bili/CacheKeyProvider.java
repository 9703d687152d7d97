package bili;

import android.graphics.Bitmap;

/**
 * One step of an image request's processing: turns the loaded bitmap into the one shown. The
 * cache key tells processed results apart in the memory cache; a null or empty key falls back to
 * the processor's hashCode.
 */
public interface CacheKeyProvider {
    Bitmap transform(Marker3 source, Bitmap bitmap);

    String getCacheKey();
}
