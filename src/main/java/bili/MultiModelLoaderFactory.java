/*
 * Ordered registry of ModelLoaderFactory entries, each tied to a model class and a data class,
 * that builds ModelLoaders on request. Matching uses isAssignableFrom, so an entry for a supertype
 * serves its subtypes. getModelLoader builds every matching factory and merges several results
 * through FetcherListFactory. A factory receives this object while building and may look up other
 * loaders; activeEntries marks entries under construction so those nested calls skip them instead
 * of recursing. The registry methods are synchronized on the instance, and since Java locks are
 * reentrant that nested lookup proceeds on the same thread.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiModelLoaderFactory {
    /**
     * Default builder that merges several loaders into one MultiModelLoader.
     */
    private static final FetcherListFactory DEFAULT_FACTORY = new FetcherListFactory();
    /**
     * One shared loader that handles nothing and builds no load data, cast to whatever type pair a
     * caller asks for.
     */
    private static final ModelLoader<Object, Object> EMPTY_FETCHER = new EmptyModelLoader();
    /**
     * Registration order is lookup order: earlier entries yield earlier loaders in any combined
     * result.
     */
    private final List<MultiModelLoaderFactory.LoaderEntry<?, ?>> entries = new ArrayList<>();
    /**
     * Entries whose factory is building right now; LoaderEntry keeps Object identity, so two
     * entries with equal classes are tracked apart.
     */
    private final Set<MultiModelLoaderFactory.LoaderEntry<?, ?>> activeEntries = new HashSet<>();
    private final FetcherListFactory factory;
    private final Pools.Pool<List<Throwable>> listPool;

    public MultiModelLoaderFactory(@NonNull Pools.Pool<List<Throwable>> listPool) {
        this(listPool, DEFAULT_FACTORY);
    }

    /**
     * append true adds at the end and false at index 0; register, its only caller here, always
     * appends.
     */
    private <Model, Data> void addEntry(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory, boolean append) {
        MultiModelLoaderFactory.LoaderEntry<Model, Data> entry = new MultiModelLoaderFactory.LoaderEntry<>(modelClass, dataClass, factory);
        entries.add(append ? entries.size() : 0, entry);
    }

    @NonNull
    private <Model, Data> ModelLoader<Model, Data> buildModelLoader(
            @NonNull MultiModelLoaderFactory.LoaderEntry<?, ?> entry) {
        // factory.build receives this object, which lets a factory look up other loaders while it
        // builds.
        @SuppressWarnings("unchecked")
        ModelLoader<Model, Data> loader =
                (ModelLoader<Model, Data>) Preconditions2.checkNotNull(entry.factory.build(this));
        return loader;
    }

    @NonNull
    private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
        @SuppressWarnings("unchecked")
        ModelLoader<Model, Data> loader =
                (ModelLoader<Model, Data>) EMPTY_FETCHER;
        return loader;
    }

    @NonNull
    private <Model, Data> ModelLoaderFactory<Model, Data> getFactory(
            @NonNull MultiModelLoaderFactory.LoaderEntry<?, ?> entry) {
        @SuppressWarnings("unchecked")
        ModelLoaderFactory<Model, Data> factory = (ModelLoaderFactory<Model, Data>) entry.factory;
        return factory;
    }

    /**
     * Replaces any existing {@link ModelLoaderFactory} for the given {@link Class} pair and returns
     * them.
     *
     * @see #remove(Class, Class)
     */
    @NonNull
    synchronized <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> replace(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        // Removal matches like lookup, so supertype entries go too: an entry for (Object,
        // InputStream) is removed by replace(String.class, InputStream.class). The new factory
        // then lands at the end.
        List<ModelLoaderFactory<? extends Model, ? extends Data>> removed =
                remove(modelClass, dataClass);

        register(modelClass, dataClass, factory);
        return removed;
    }

    /**
     * Appends the given {@link ModelLoaderFactory} onto the end of the current list of {@link
     * ModelLoaderFactory}s for the given classes.
     *
     * @see #replace(Class, Class, ModelLoaderFactory)
     */
    synchronized <Model, Data> void register(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        addEntry(modelClass, dataClass, factory, /*append=*/ true);
    }

    /**
     * Returns a {@link ModelLoader} for the given model and data classes, combining all matching
     * loaders when there is more than one.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <Model, Data> ModelLoader<Model, Data> getModelLoader(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
            boolean ignoredAnyEntries = false;
            for (MultiModelLoaderFactory.LoaderEntry<?, ?> entry : entries) {
                // Skip entries that are being built right now to avoid endless recursion.
                if (activeEntries.contains(entry)) {
                    ignoredAnyEntries = true;
                    continue;
                }
                if (entry.handlesDataPair(modelClass, dataClass)) {
                    // Mark the entry while its factory builds so a nested getModelLoader from that
                    // factory skips it instead of recursing.
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Data>buildModelLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            // More than one match is wrapped, one is returned as is. With none, a skipped active
            // entry yields the empty loader, so a nested lookup that only matches its own builder
            // gets a no-op rather than an exception; otherwise no loader exists and it throws.
            if (loaders.size() > 1) {
                return factory.build(loaders, listPool);
            } else if (loaders.size() == 1) {
                return loaders.get(0);
            } else if (ignoredAnyEntries) {
                return emptyModelLoader();
            } else {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
        } catch (Throwable e) {
            // Reset the recursion guard when building fails.
            activeEntries.clear();
            // A throw from a factory skips the remove call, so flags would stay set; each
            // enclosing call clears again as the error passes up.
            throw e;
        }
    }

    /**
     * Returns a possibly empty list of {@link ModelLoader}s capable of handling models that can be
     * represented as instances of the given model class.
     */
    @NonNull
    synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(
            @NonNull Class<Model> model) {
        // Matches on model class only, with the data type left as Object; skipped active entries
        // just leave the list shorter, and an empty list is returned rather than an error.
        try {
            List<ModelLoader<Model, ?>> result = new ArrayList<>();
            for (MultiModelLoaderFactory.LoaderEntry<?, ?> entry : entries) {
                // Avoid recursively generating model loaders
                if (activeEntries.contains(entry)) {
                    continue;
                }
                if (entry.handlesModel(model)) {
                    activeEntries.add(entry);
                    result.add(this.<Model, Object>buildModelLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            return result;
        } catch (Throwable e) {
            activeEntries.clear();
            throw e;
        }
    }

    /**
     * Returns all classes that can be handled by registered {@link ModelLoader}s for the given model
     * class.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    synchronized List<Class<?>> getHandledModelClasses(@NonNull Class<?> model) {
        // Distinct data classes in registration order; contains is a linear scan over the result.
        List<Class<?>> result = new ArrayList<>();
        for (MultiModelLoaderFactory.LoaderEntry<?, ?> entry : entries) {
            if (!result.contains(entry.dataClass) && entry.handlesModel(model)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    @NonNull
    synchronized <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> remove(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        List<ModelLoaderFactory<? extends Model, ? extends Data>> removed = new ArrayList<>();
        // Iterator.remove allows deleting while walking the list.
        for (Iterator<MultiModelLoaderFactory.LoaderEntry<?, ?>> iterator = entries.iterator(); iterator.hasNext(); ) {
            MultiModelLoaderFactory.LoaderEntry<?, ?> entry = iterator.next();
            if (entry.handlesDataPair(modelClass, dataClass)) {
                iterator.remove();
                removed.add(this.<Model, Data>getFactory(entry));
            }
        }
        return removed;
    }

    @VisibleForTesting
    MultiModelLoaderFactory(@NonNull Pools.Pool<List<Throwable>> throwableListPool,
                            @NonNull FetcherListFactory factory) {
        listPool = throwableListPool;
        this.factory = factory;
    }

    private static class EmptyModelLoader implements ModelLoader<Object, Object> {
        EmptyModelLoader() {
        }

        @Nullable
        @Override
        public ModelLoader.LoadData<Object> buildLoadData(@NonNull Object o, int width, int height,
                                                          @NonNull LoadOptions loadOptions) {
            return null;
        }

        @Override
        public boolean handles(@NonNull Object o) {
            return false;
        }
    }

    /**
     * Injectable through the package-private constructor.
     */
    static class FetcherListFactory {
        @NonNull
        public <Model, Data> MultiModelLoader<Model, Data> build(
                @NonNull List<ModelLoader<Model, Data>> modelLoaders,
                @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
            return new MultiModelLoader<>(modelLoaders, throwableListPool);
        }
    }

    private static class LoaderEntry<Model, Data> {
        private final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public LoaderEntry(
                @NonNull Class<Model> modelClass,
                @NonNull Class<Data> dataClass,
                @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        /**
         * True when the entry's model class is the same as or a supertype of the argument: an
         * entry for Object handles String, not the reverse.
         */
        public boolean handlesModel(@NonNull Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }

        public boolean handlesDataPair(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }
    }

}
