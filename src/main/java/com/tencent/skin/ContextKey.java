package com.tencent.skin;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Map key for a context that does not keep it alive. Two keys are equal while they refer to the
 * same context object; the hash is taken once, so a key stays findable after its context is gone.
 */
class ContextKey {
    private final WeakReference<Context> contextRef;
    private final int hash;

    ContextKey(Context context) {
        contextRef = new WeakReference<>(context);
        hash = System.identityHashCode(context);
    }

    WeakReference<Context> getContextRef() {
        return contextRef;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContextKey)) {
            return false;
        }
        Context context = contextRef.get();
        return context != null && context == ((ContextKey) o).contextRef.get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
