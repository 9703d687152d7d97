/*
 * Identifies a decoded image in a memory cache by its uri, clip size, bitmap config, rounding
 * settings and the cache keys of its processors. Two keys are equal only when all six match, and
 * hashCode mixes the same six fields. Equal keys therefore land in the same bucket of a hash map.
 * The ImageRequest constructor pulls these values from the request and delegates to the field
 * constructor.
 */
package bili;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryCacheKey {
    private int clipWidth;
    private int clipHeight;
    private Bitmap.Config imageConfig;
    /**
     * This is null when no processors were given, so an empty provider list and a null list
     * produce equal keys.
     */
    private List<String> processorCacheKeys;
    private RoundRectBuilder roundingConfig;
    private Uri uri;

    public MemoryCacheKey(ImageRequest imageRequest) {
        this(imageRequest.getUri(), imageRequest.getRoundRect(), imageRequest.getWidth(),
                imageRequest.getHeight(), imageRequest.getBitmapConfig(), imageRequest.getCacheKeyProviders());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemoryCacheKey)) {
            return false;
        }
        MemoryCacheKey memoryCacheKey = (MemoryCacheKey) obj;
        if (this.clipWidth != memoryCacheKey.clipWidth) {
            return false;
        }
        if (this.clipHeight != memoryCacheKey.clipHeight) {
            return false;
        }
        if (this.imageConfig != memoryCacheKey.imageConfig) {
            return false;
        }
        List<String> list = this.processorCacheKeys;
        // Processor keys are compared in order, so the same processors listed in a different order
        // make a different key.
        if (list != null ? !list.equals(memoryCacheKey.processorCacheKeys) : memoryCacheKey.processorCacheKeys != null) {
            return false;
        }
        RoundRectBuilder roundingParams = this.roundingConfig;
        if (roundingParams != null ? !roundingParams.equals(memoryCacheKey.roundingConfig) : memoryCacheKey.roundingConfig != null) {
            return false;
        }
        // uri is dereferenced here and in hashCode, so it must not be null.
        return this.uri.equals(memoryCacheKey.uri);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a factor of 31. For a 100x50 key with no config, processors
        // or rounding, the running value is 3150*31 = 97650, then 3027150, then 93841650. The
        // result is 93841650*31 + uri.hashCode(), with int arithmetic wrapping on overflow.
        int i = ((this.clipWidth * 31) + this.clipHeight) * 31;
        Bitmap.Config config = this.imageConfig;
        int hashCode = (i + (config != null ? config.hashCode() : 0)) * 31;
        List<String> list = this.processorCacheKeys;
        int hashCode2 = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        RoundRectBuilder roundingParams = this.roundingConfig;
        return ((hashCode2 + (roundingParams != null ? roundingParams.hashCode() : 0)) * 31) + this.uri.hashCode();
    }

    @Override
    public String toString() {
        return "MemoryCacheKey{clipWidth=" + this.clipWidth + ", clipHeight=" + this.clipHeight + ", imageConfig=" + this.imageConfig + ", processorCacheKeys=" + this.processorCacheKeys + ", roundingConfig=" + this.roundingConfig + ", uri=" + this.uri + '}';
    }

    public MemoryCacheKey(Uri uri, RoundRectBuilder roundingParams, int clipWidth, int clipHeight, Bitmap.Config config, List<CacheKeyProvider> processors) {
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        this.imageConfig = config;
        this.roundingConfig = roundingParams;
        this.uri = uri;
        // Each provider contributes its getCacheKey value, or its own hashCode as a string when
        // that key is null or empty. This gives one entry per provider, in provider order.
        if (processors != null && processors.size() > 0) {
            this.processorCacheKeys = new ArrayList<>();
            for (CacheKeyProvider cacheKeyProvider : processors) {
                String cacheKey = cacheKeyProvider.getCacheKey();
                if (!TextUtils.isEmpty(cacheKey)) {
                    this.processorCacheKeys.add(cacheKey);
                } else {
                    this.processorCacheKeys.add(String.valueOf(cacheKeyProvider.hashCode()));
                }
            }
        }
    }
}
