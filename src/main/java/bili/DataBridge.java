/*
 * Abstracts a cache keyed by CacheKey, from handle creation and lookup through entry replacement,
 * removal and teardown.
 */
package bili;

public interface DataBridge {
    ClosableHandle createHandler(CacheEntry entry);

    void release();

    CacheEntry lookup(CacheKey key);

    void attach(CacheStrategy strategy);

    void swap(CacheEntry oldEntry, CacheEntry newEntry);

    void remove(CacheKey key);
}
