/*
 * Holds five tuning values for a cache. DEFAULT fixes capacity 16, load factor 0.3, timeout 0,
 * maxCount 50 and threshold 0.01, and defaultConfig points at that same instance. Its fields are
 * public and mutable, so a change made through either name shows in both.
 */
package bili;

public class CacheConfig {

    public static final CacheConfig DEFAULT = new CacheConfig(16, 0.3f, 0, 50, 0.01f);

    public static final CacheConfig defaultConfig = DEFAULT;

    public int capacity;
    public float loadFactor = 0.3f;
    public long timeout = 0;
    public float threshold = 0.01f;
    public int maxCount = 0;

    public CacheConfig(int capacity,
                       float loadFactor,
                       long timeout,
                       int maxCount,
                       float threshold) {
        this.capacity = capacity;
        this.loadFactor = loadFactor;
        this.timeout = timeout;
        this.maxCount = maxCount;
        this.threshold = threshold;
    }
}
