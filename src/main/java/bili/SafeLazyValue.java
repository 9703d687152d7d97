/*
 * Computes a value on the first getValue call and keeps it for later calls. A compare-and-set from
 * the uninitialized marker publishes exactly one result. Threads that race may each run the
 * initializer, but the losers discard their own result and return the winner's. The initializer is
 * cleared only after a successful store, and toString never triggers the computation.
 */
package bili;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeLazyValue<T> implements Lazy<T>, Serializable {

    // The field is looked up by its name "c"
    public static final AtomicReferenceFieldUpdater<SafeLazyValue<?>, Object> VALUE_UPDATER
            = (AtomicReferenceFieldUpdater) AtomicReferenceFieldUpdater.newUpdater(SafeLazyValue.class,
            Object.class,
            "c");

    private volatile Object c;
    // if not null then not yet initialized
    public volatile Function0 initializer;

    public SafeLazyValue(Function0 initializer) {
        Preconditions.checkNotNull(initializer, "initializer");
        this.initializer = initializer;
        c = UninitializedValue.VALUE;
    }

    @Override
    public T getValue() {
        Object value = this.c;
        if (value != UninitializedValue.VALUE)
            return (T) value;

        Function0 initializerValue = initializer;
        if (initializerValue != null) {
            Object newValue = initializerValue.invoke();
            if (VALUE_UPDATER.compareAndSet(this, UninitializedValue.VALUE, newValue)) {
                initializer = null;
                return (T) newValue;
            }
        }

        // Reached when another thread stored its value first or had already cleared the
        // initializer; in both cases c is already set.
        return (T) this.c;
    }

    @Override
    public String toString() {
        return c != UninitializedValue.VALUE ?
                String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
