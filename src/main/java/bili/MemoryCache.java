package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps resources in memory by Key and tells listeners when one is removed.
 */
public interface MemoryCache {
    /**
     * A listener interface for getting memory cache events.
     *
     */
    interface ResourceRemovedListener {

        /**
         * Called when a resource is removed from the cache.
         *
         * @param removed The removed {@link Resource2}.
         */
        void onResourceRemoved(@NonNull Resource2<?> removed);
    }

    /**
     * A method to add a listener for events on the cache.
     *
     */
    void addListener(@NonNull ResourceRemovedListener listener);

    /**
     * A method to return the {@link Resource2} currently stored
     * with the given key.
     *
     * @param key The key to get a value from.
     */
    @Nullable
    Resource2<?> get(@NonNull Key key);


    /**
     * Accepts a null resource; the returned value may also be null.
     */
    @Nullable
    Resource2<?> put(@NonNull Key literal, @Nullable Resource2<?> resource);

    void clear();


    void trimMemory(int level);
}
