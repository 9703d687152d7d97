/*
 * Picks the exoplayer cache key for a DataSpec: its explicit key when set, otherwise the full URI
 * string.
 */
package bili;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;

public final class CacheKeys {
    static {
        CacheKeyFactory default2 = CacheKeyFactory.DEFAULT;
    }

    public static String getCacheKey(DataSpec dataSpec) {
        String key = dataSpec.key;
        return key == null ? dataSpec.uri.toString() : key;
    }
}
