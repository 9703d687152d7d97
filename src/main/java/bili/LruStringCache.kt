/*
 * A process-wide LRU cache of strings by key that holds at most five entries and evicts the least
 * recently used one first.
 */
package bili

import android.util.LruCache

object LruStringCache {
    private val stringCache: LruCache<String, String> = LruCache(5)
    private val integerCache: LruCache<String, Int> = LruCache(5)

    fun getCached(key: String): String? {
        return stringCache[key]
    }

    fun putCached(key: String, value: String) {
        stringCache.put(key, value)
    }

    /**
     * A null key is ignored.
     */
    fun removeCached(key: String?) {
        if (key != null) {
            stringCache.remove(key)
        }
    }
}
