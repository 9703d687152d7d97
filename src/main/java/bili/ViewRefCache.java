/*
 * Holds process-wide shared state in static fields: a single instance, a Handler on the main
 * looper, and a two-level map of weak references to BatchedSharedPreferences. It also holds a map
 * of boolean flags and one CacheInvalidationReceiver. The two static getters ignore their argument
 * and return the static fields directly. None of these maps is synchronized, so any access from
 * threads other than the main one must be coordinated by the caller.
 */
package bili;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ViewRefCache {
    public static final ViewRefCache INSTANCE = new ViewRefCache();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys lead to an inner map, whose entries weakly hold BatchedSharedPreferences, so a cached
     * entry can be collected and then reads back as null.
     */
    public static final HashMap<String, Map<String, WeakReference<BatchedSharedPreferences>>> refCache =
            new HashMap<String, Map<String, WeakReference<BatchedSharedPreferences>>>();
    public static final HashMap<String, Boolean> flags = new HashMap<>();
    public static final CacheInvalidationReceiver helper = new CacheInvalidationReceiver();

    /**
     * Returns the raw-typed flags map whatever instance is passed, including null.
     */
    public static final HashMap getFlags(ViewRefCache cache) {
        return flags;
    }

    public static final CacheInvalidationReceiver getHelper(ViewRefCache cache) {
        return helper;
    }

}
