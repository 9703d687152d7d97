/*
 * Holds a value computed once by an initializer. It uses double-checked locking on a volatile
 * field, so concurrent callers run the initializer at most once and all see its result.
 */
package bili;

import java.io.Serializable;

public final class SafeLazy<T> implements ValueHolder4<T>, Serializable {
    public volatile Object _value;
    public Function0 initializer;
    public final Object lock;

    @Override
    public String toString() {
        // toString does not trigger initialization.
        return this._value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public SafeLazy(Function0 initializer, Object lock) {
        Preconditions.checkParameterNotNull(initializer, "initializer");
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        // When no lock is given, the holder itself is the monitor.
        this.lock = lock == null ? this : lock;
    }

    @Override
    public T getValue() {
        Object localValue = this._value;
        if (localValue == UninitializedValue.INSTANCE) {
            synchronized (this.lock) {
                localValue = this._value;
                // The field is read again under the lock, since another thread may have finished
                // initializing in the meantime.
                if (localValue == UninitializedValue.INSTANCE) {
                    Function0 pending = this.initializer;
                    Preconditions.checkNotNull(pending);
                    localValue = pending.invoke();
                    this._value = localValue;
                    // Drops the initializer after use so that whatever it refers to can be freed.
                    this.initializer = null;
                }
            }
        }
        return (T) localValue;
    }
}
