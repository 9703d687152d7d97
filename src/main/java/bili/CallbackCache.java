/*
 * Process-wide map from string keys to CacheEntry records, each holding a count and a timestamp.
 * The single instance is created lazily with double-checked locking on the volatile field. get and
 * put both lock the map itself. get returns null for an unknown key, and put replaces any existing
 * entry for that key.
 */
package bili;

import java.util.HashMap;

public final class CallbackCache {

    private static volatile CallbackCache instance;

    private HashMap<String, CacheEntry> entries = new HashMap<>();

    public static class CacheEntry {

        public int count;
        public long timestamp;
    }

    private CallbackCache() {
    }

    public static CallbackCache getInstance() {
        if (instance == null) {
            synchronized (CallbackCache.class) {
                if (instance == null) {
                    instance = new CallbackCache();
                }
            }
        }
        return instance;
    }

    public CacheEntry get(String key) {
        synchronized (this.entries) {
            return this.entries.get(key);
        }
    }

    public void put(String key, CacheEntry cacheEntry) {
        synchronized (this.entries) {
            this.entries.put(key, cacheEntry);
        }
    }
}
