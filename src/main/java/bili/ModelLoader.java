package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Builds {@link LoadData} for a model.
 *
 * @param <Model> The type of model representing the resource.
 * @param <Data>  The type of data returned by the obtained {@link DataFetcher}.
 */
public interface ModelLoader<Model, Data> {
    /**
     * A source key, alternate keys and a {@link DataFetcher} for the data.
     * @param <Data> The type of data that will be loaded.
     */
    class LoadData<Data> {
        /**
         * The two-argument constructor gives an empty alternateKeys list.
         */
        public final Key sourceKey;
        public final List<Key> alternateKeys;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this(sourceKey, Collections.emptyList(), fetcher);
        }

        public LoadData(
                @NonNull Key sourceKey,
                @NonNull List<Key> alternateKeys,
                @NonNull DataFetcher<Data> fetcher) {
            // Every argument is passed through Preconditions2.checkNotNull before it is stored.
            this.sourceKey = Preconditions2.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions2.checkNotNull(alternateKeys);
            this.fetcher = Preconditions2.checkNotNull(fetcher);
        }
    }

    /**
     * Decides whether this loader applies to the given model.
     */
    boolean handles(@NonNull Model model);

    /**
     * May return null. width and height are passed to the loader together with the options.
     */
    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height,
                                 @NonNull LoadOptions options);
}
