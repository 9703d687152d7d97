/*
 * Chains CacheKeyProvider steps so that each step receives the previous step's bitmap.
 * Intermediate bitmaps are recycled as the chain runs. Equality, hash and cache key all come from
 * the ordered list of steps.
 */
package bili;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BitmapTransformChain implements CacheKeyProvider {

    /**
     * Order matters here for the output bitmap, for equals and hashCode, and for the cache key.
     */
    private ArrayList<CacheKeyProvider> transforms = new ArrayList<CacheKeyProvider>();

    public BitmapTransformChain() {
    }

    public BitmapTransformChain(List<CacheKeyProvider> methods) {
        if (methods != null) {
            transforms.addAll(methods);
        }
    }

    @Override
    public Bitmap transform(Marker3 scaleType, Bitmap bitmap) {
        Bitmap result = bitmap;
        for (CacheKeyProvider t : transforms) {
            Bitmap r = t.transform(scaleType, result);
            // 回收中间结果，保留原图和新结果
            if (result != null && (result != bitmap) && (result != r)) {
                result.recycle();
            }
            result = r;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BitmapTransformChain)) return false;
        BitmapTransformChain that = (BitmapTransformChain) o;
        return transforms.equals(that.transforms);
    }

    @Override
    public String getCacheKey() {
        if (transforms.size() == 0)
            return String.valueOf(hashCode());

        StringBuilder builder = new StringBuilder();
        for (CacheKeyProvider p : transforms) {
            if (p != null) {
                String key = p.getCacheKey();

                builder.append("_");
                if (TextUtils.isEmpty(key)) {
                    builder.append(p.hashCode());
                } else {
                    builder.append(key);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        return transforms.hashCode();
    }
}
