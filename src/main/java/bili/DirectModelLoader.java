/*
 * Glide model loader that returns the model object itself as the loaded data, so an object that is
 * already built can pass through Glide's pipeline. The factory's build returns the shared loader,
 * and buildLoadData pairs a FixedSignature of the model, used as the cache key, with a fetcher
 * that hands the model straight to the callback. Neither the loader nor the factory holds
 * per-request state, which lets one instance of each serve every generic type.
 */
package bili;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public class DirectModelLoader<Model> implements ModelLoader<Model, Model> {

  /**
   * One untyped instance serves every Model type; getInstance only casts it, which holds because
   * the loader keeps nothing tied to Model.
   */
  private static final DirectModelLoader<?> INSTANCE = new DirectModelLoader<>();
  private static class DirectDataFetcher<Model> implements DataFetcher<Model> {
    private final Model model;

    DirectDataFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority,
        @NonNull DataCallback<? super Model> callback) {
      // Delivers the model on the calling thread before loadData returns; there is nothing to
      // load, so cleanup and cancel have no work.
      callback.onDataReady(model);
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @Override
    @SuppressWarnings("unchecked")
    public @NonNull Class<Model> getDataClass() {
      // Uses the runtime class of the model, so a subclass instance reports the subclass rather
      // than the declared type.
      return (Class<Model>) model.getClass();
    }

    @Override
    public @NonNull DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

  @Deprecated
  public DirectModelLoader() {
  }

  @SuppressWarnings("unchecked")
  public static <T> DirectModelLoader<T> getInstance() {
    return (DirectModelLoader<T>) INSTANCE;
  }

  @Override
  public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull EncodeOptions options) {
    return new LoadData<>(
        new FixedSignature(model),
        new DirectDataFetcher<>(model));
  }

  @Override
  public boolean handles(@NonNull Model model) {
    // Accepts every model without inspecting it.
    return true;
  }

  public static class DirectModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {

    private static final DirectModelLoaderFactory<?> INSTANCE = new DirectModelLoaderFactory<>();

    @Deprecated
    public DirectModelLoaderFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> DirectModelLoaderFactory<T> getInstance() {
      return (DirectModelLoaderFactory<T>) INSTANCE;
    }

    @Override
    @NonNull
    public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
      return DirectModelLoader.getInstance();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
