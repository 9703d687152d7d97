/*
 * Combines several model loaders into one. buildLoadData asks each loader that handles the model
 * for load data and wraps all fetchers it gets in a MultiFetcher. MultiFetcher tries those
 * fetchers in order, moving on when one fails or yields null, collecting failures in a pooled list
 * and reporting one combined failure after the last. loadData must run before the callbacks
 * arrive, and cleanup returns the pooled list.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
  private final List<ModelLoader<Model, Data>> loaders;
  private final Pools.Pool<List<Throwable>> pool;

  MultiModelLoader(
      @NonNull List<ModelLoader<Model, Data>> loaders, @NonNull Pools.Pool<List<Throwable>> pool) {
    this.loaders = loaders;
    this.pool = pool;
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height,
      @NonNull EncodeOptions options) {
    // The key kept is the source key of the last loader that produced data; if loaders A and B
    // both do, the key is B's and the fetchers are A's then B's. No data at all gives null.
    CacheKey key = null;
    int size = loaders.size();
    List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      ModelLoader<Model, Data> modelLoader = loaders.get(i);
      if (modelLoader.handles(model)) {
        LoadData<Data> loadData = modelLoader.buildLoadData(model, width, height, options);
        if (loadData != null) {
          key = loadData.sourceKey;
          fetchers.add(loadData.fetcher);
        }
      }
    }

    return !fetchers.isEmpty() && key != null
        ? new LoadData<>(key, new MultiFetcher<>(fetchers, pool)) : null;
  }

  @Override
  public boolean handles(@NonNull Model model) {
    for (ModelLoader<Model, Data> loader : loaders) {
      if (loader.handles(model)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(loaders.toArray()) + '}';
  }

  static class MultiFetcher<Data>
      implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
    private final List<DataFetcher<Data>> fetchers;
    private final Pools.Pool<List<Throwable>> pool;

    /**
     * Index of the fetcher in use; it only moves forward, from 0 to fetchers.size() - 1.
     */
    private int currentIndex;
    private Priority priority;
    private DataFetcher.DataCallback<? super Data> callback;
    @Nullable
    private List<Throwable> exceptions;
    private boolean cancelled;

    MultiFetcher(
        @NonNull List<DataFetcher<Data>> fetchers, @NonNull Pools.Pool<List<Throwable>> pool) {
      this.pool = pool;
      Preconditions.checkNotEmpty(fetchers);
      this.fetchers = fetchers;
      currentIndex = 0;
    }

    @Override
    public void loadData(
        @NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
      this.priority = priority;
      this.callback = callback;
      // Taken from the pool once and kept while startNextOrFail re-enters loadData for later
      // fetchers.
      if (exceptions == null) {
        exceptions = pool.acquire();
      }
      // This object is the callback, so it sees each fetcher's result before the outer callback
      // does.
      fetchers.get(currentIndex).loadData(priority, this);

      // Cancellation may have been requested while the fetcher was loading.
      if (cancelled) {
        cancel();
      }
    }

    @Override
    public void cleanup() {
      // Returns the failure list to the pool and cleans up every fetcher, not only the one in use.
      if (exceptions != null) {
        pool.release(exceptions);
      }
      exceptions = null;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cleanup();
      }
    }

    @Override
    public void cancel() {
      cancelled = true;
      for (DataFetcher<Data> fetchers : fetchers) {
        fetchers.cancel();
      }
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      // Both data class and source come from the first fetcher, which the constructor's non-empty
      // check guarantees.
      return fetchers.get(0).getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return fetchers.get(0).getDataSource();
    }

    @Override
    public void onDataReady(@Nullable Data data) {
      // A null result moves to the next fetcher without recording an exception.
      if (data != null) {
        callback.onDataReady(data);
      } else {
        startNextOrFail();
      }
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
      // checkNotNull fails if a failure arrives before loadData took the list or after cleanup
      // released it.
      Preconditions.checkNotNull(exceptions).add(e);
      startNextOrFail();
    }

    private void startNextOrFail() {
      // After cancel, no further fetcher starts and no failure is reported.
      if (cancelled) {
        return;
      }

      // With three fetchers, failures at index 0 and 1 advance to 2; a failure at 2 reports all
      // three exceptions in a copied list, so releasing the pooled list later leaves the report
      // intact.
      if (currentIndex < fetchers.size() - 1) {
        currentIndex++;
        loadData(priority, callback);
      } else {
        Preconditions.checkNotNull(exceptions);
        callback.onLoadFailed(new GlideException("Fetch failed",
            new ArrayList<>(exceptions)));
      }
    }
  }
}
