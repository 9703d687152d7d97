package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * A simple model loader for loading data for {@link UrlCacheKey} models.
 */
public class HttpGlideUrlLoader implements ModelLoader<UrlCacheKey, InputStream> {
    /**
     * An integer option that is used to determine how long to wait for a response before timing out
     * a network request. Set to 2500ms by default.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);


    /**
     * When null, every model is used as given, with no reuse.
     */
    @Nullable
    private final MultiKeyCache<UrlCacheKey, UrlCacheKey> modelCache;

    public HttpGlideUrlLoader() {
        this(null);
    }

    public HttpGlideUrlLoader(@Nullable MultiKeyCache<UrlCacheKey, UrlCacheKey> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(@NonNull UrlCacheKey model) {
        // Accepts every UrlCacheKey.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull UrlCacheKey model, int width, int height, @NonNull LoadOptions options) {
        // Reuse a cached equal model when there is one.
        UrlCacheKey url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0, so entries depend on the model alone.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                // On first sight, the model is stored as its own shared instance.
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Taken from the load options; 2500 ms unless set.
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    /**
     * The default factory for {@link HttpGlideUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<UrlCacheKey, InputStream> {
        /**
         * One cache per factory, shared by every loader it builds.
         */
        private final MultiKeyCache<UrlCacheKey, UrlCacheKey> cache =
                new MultiKeyCache<UrlCacheKey, UrlCacheKey>(500L);

        @Override
        @NonNull
        public ModelLoader<UrlCacheKey, InputStream>
        build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
