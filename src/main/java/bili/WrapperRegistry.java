/*
 * Wraps objects using factories registered by class. When no factory matches, it falls back to a
 * wrapper that simply returns the object itself. wrap and register both synchronize on the
 * registry, so the map may be shared across threads.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class WrapperRegistry {

    /**
     * Used only when no registered factory matches. It is never put in the map, so its throwing
     * getType is never called by this class.
     */
    private static final Wrapper.Factory<?> EMPTY_FACTORY = new Wrapper.Factory<Object>() {
        @NonNull
        @Override
        public Class<Object> getType() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @NonNull
        @Override
        public Wrapper<Object> create(@NonNull Object instance) {
            return new DirectWrapper(instance);
        }
    };

    private final Map<Class<?>, Wrapper.Factory<?>> factories = new HashMap<>();

    @NonNull
    public synchronized <T> Wrapper<T> wrap(@NonNull T target) {
        Preconditions2.checkNotNull(target);
        // An exact class match wins first. Otherwise the first registered type that is a supertype
        // or interface of the target is used; when several match, the winner depends on HashMap
        // iteration order.
        Wrapper.Factory factory = factories.get(target.getClass());
        if (factory == null) {
            for (Wrapper.Factory<?> f : factories.values()) {
                if (f.getType().isAssignableFrom(target.getClass())) {
                    factory = f;
                    break;
                }
            }
        }
        if (factory == null) {
            factory = EMPTY_FACTORY;
        }
        return (Wrapper<T>) factory.create(target);
    }

    public synchronized void register(@NonNull Wrapper.Factory<?> factory) {
        // Registering a second factory for the same type replaces the first.
        factories.put(factory.getType(), factory);
    }

    private static final class DirectWrapper implements Wrapper<Object> {

        private final Object instance;

        DirectWrapper(@NonNull Object instance) {
            this.instance = instance;
        }

        @NonNull
        @Override
        public Object get() {
            return instance;
        }

        @Override
        public void release() {
            // do nothing
        }
    }
}
