/*
 * Looks up model loaders for a model object by its runtime class and caches the list built for
 * each class. Registration goes to the MultiModelLoaderFactory, which builds the loader lists, and
 * every register or replace call clears the cache so later lookups rebuild from the updated
 * factories. getModelLoaders then narrows the class-level list to the loaders whose handles()
 * accepts the given model. It throws when no loaders exist or when none accept the model. The
 * cache and the factory are shared state guarded by the instance's synchronized methods.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {

    private final LoaderCache loaderCache = new LoaderCache();
    private final MultiModelLoaderFactory registry;

    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this(new MultiModelLoaderFactory(throwableListPool));
    }

    @NonNull
    private static <A> Class<A> classOf(@NonNull A model) {
        return (Class<A>) model.getClass();
    }

    @NonNull
    private synchronized <A> List<ModelLoader<A, ?>> getLoaders(@NonNull Class<A> modelClass) {
        // On a cache miss the list is built from the factory and stored unmodifiable, so callers
        // cannot change the shared cached copy. Both steps run under the instance lock, so put
        // never finds an existing entry here.
        List<ModelLoader<A, ?>> loaders = loaderCache.get(modelClass);
        if (loaders == null) {
            loaders = Collections.unmodifiableList(registry.getModelLoaders(modelClass));
            loaderCache.put(modelClass, loaders);
        }

        return loaders;
    }

    private <Model, Data> void teardownFactories(
            @NonNull List<ModelLoaderFactory<? extends Model, ? extends Data>> factories) {
        for (ModelLoaderFactory<?, ?> factory : factories) {
            factory.teardown();
        }
    }

    public synchronized <Model, Data> void register(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        registry.register(modelClass, dataClass, factory);
        // The cached lists were built before this factory was added and would otherwise leave it
        // out.
        loaderCache.clear();
    }

    @NonNull
    public synchronized List<Class<?>> getRegisteredDataTypes(@NonNull Class<?> modelClass) {
        return registry.getHandledModelClasses(modelClass);
    }

    @NonNull
    public  <A> List<ModelLoader<A, ?>> getModelLoaders(@NonNull A model) { 
        List<ModelLoader<A, ?>> loaders = getLoaders(classOf(model));
        // An empty class-level list means nothing is registered for this model class at all. This
        // is a different case from the one below, where loaders exist but all of them reject this
        // model.
        if (loaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model);
        }

        int size = loaders.size();
        // The filtered list starts as the shared empty list and is allocated only on the first
        // match, sized to the loaders still left. For example, with 5 loaders and the first match
        // at index 2, the capacity is 3.
        List<ModelLoader<A, ?>> filteredLoaders = Collections.emptyList();
        boolean isEmpty = true;
        for (int i = 0; i < size; i++) {
            ModelLoader<A, ?> loader = loaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }
                filteredLoaders.add(loader);
            }
        }
        if (filteredLoaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model, loaders);
        }
        return filteredLoaders;
    }

    public synchronized <Model, Data> void replace(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        List<ModelLoaderFactory<? extends Model, ? extends Data>> removed =
                registry.replaceEntries(modelClass, dataClass, factory);
        // Displaced factories are torn down, and the cache is cleared so that no cached list still
        // holds loaders built from them.
        teardownFactories(removed);
        loaderCache.clear();
    }

    private ModelLoaderRegistry(@NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
        this.registry = multiModelLoaderFactory;
    }

    private static class LoaderCache {

        private final Map<Class<?>, CachedLoaders<?>> entries = new HashMap();

        LoaderCache() {
        }

        public void clear() {
            entries.clear();
        }

        @Nullable
        public <Model> List<ModelLoader<Model, ?>> get(Class<Model> modelClass) {
            CachedLoaders<Model> cached = (CachedLoaders<Model>) entries.get(modelClass);
            if (cached == null) {
                return null;
            }
            return cached.loaders;
        }

        public <Model> void put(Class<Model> modelClass, List<ModelLoader<Model, ?>> loaders) {
            // put relies on callers checking get first. A second put for the same class throws
            // IllegalStateException, and by then the new entry has already replaced the old one.
            CachedLoaders<?> previous = entries.put(modelClass, new CachedLoaders(loaders));
			if (previous != null) {
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
			}
        }

        private static class CachedLoaders<Model> {

            final List<ModelLoader<Model, ?>> loaders;

            public CachedLoaders(List<ModelLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }
}
