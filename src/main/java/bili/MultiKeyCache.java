/*
 * Caches values under a composite key made of an object plus a width and a height, in a
 * size-bounded cache (250 by default). Keys are pooled CacheKey objects. get borrows a key only
 * for the lookup and then returns it. put hands its key to the cache, which recycles it when the
 * entry is removed. The pool is static, so all instances share it, and each access to it
 * synchronizes on the pool.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;

/**
 * A cache keyed by an object together with a width and a height.
 */
public class MultiKeyCache<A, B> {
    private final BoundedCache<CacheKey<A>, B> cache;

    public MultiKeyCache() {
        this(250L);
    }

    public MultiKeyCache(long size) {
        cache = new BoundedCache<CacheKey<A>, B>(size) {
            @Override
            protected void onEntryRemoved(@NonNull CacheKey<A> key, @Nullable B item) {
                key.recycle();
            }
        };
    }

    public void put(A key, int width, int height, B value) {
        // This key is not recycled here; the cache holds it until onEntryRemoved returns it to the
        // pool.
        CacheKey<A> cacheKey = CacheKey.obtain(key, width, height);
        cache.put(cacheKey, value);
    }

    @Nullable
    public B get(A key, int width, int height) {
        CacheKey<A> cacheKey = CacheKey.obtain(key, width, height);
        B value = cache.get(cacheKey);
        // Returned to the pool right after the lookup, because this key served only for comparison
        // and was not stored.
        cacheKey.recycle();
        return value;
    }

    @VisibleForTesting
    static final class CacheKey<A> {
        // Pool of reusable keys
        private static final Queue<CacheKey<?>> pool = ConcurrentQueues.createQueue(0);
        private int width;
        private int height;
        private A key;

        @SuppressWarnings("unchecked")
        static <A> CacheKey<A> obtain(A key, int width, int height) {
            CacheKey<A> cacheKeyHelper;
            synchronized (pool) {
                cacheKeyHelper = (CacheKey<A>) pool.poll();
            }
            if (cacheKeyHelper == null) {
                cacheKeyHelper = new CacheKey<>();
            }
            cacheKeyHelper.init(key, width, height);
            return cacheKeyHelper;
        }

        private void init(A key, int width, int height) {
            this.key = key;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (pool) {
                pool.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey<?> other = (CacheKey<?>) o;
            return width == other.width && height == other.height && key.equals(other.key);
        }

        @Override
        public int hashCode() {
            // Mixes height, width and key. For example, height 3, width 2 and a key hash h give 31
            // * (31 * 3 + 2) + h = 2945 + h.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + key.hashCode();
            return result;
        }

        private CacheKey() { }
    }
}
