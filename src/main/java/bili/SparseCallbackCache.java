/*
 * A lazily created singleton that maps int ids to ConnectionCallback instances, letting callbacks
 * be registered, removed or taken once by id.
 */
package bili;

import android.util.SparseArray;

public class SparseCallbackCache {

    private int generation;

    private SparseArray<ConnectionCallback> listeners = new SparseArray<>();

    private volatile static SparseCallbackCache instance;

    private SparseCallbackCache() {
    }

    /**
     * The null check is repeated inside the lock, so two threads racing here create only one
     * instance; volatile makes the finished object visible to both.
     */
    public static SparseCallbackCache getInstance() {
        if (instance == null) {
            synchronized (SparseCallbackCache.class) {
                if (instance == null) {
                    instance = new SparseCallbackCache();
                }
            }
        }
        return instance;
    }

    /**
     * A second register with the same id replaces the first callback.
     */
    public void register(int id, ConnectionCallback listener) {
        listeners.put(id, listener);
    }

    public void unregister(int id) {
        listeners.remove(id);
    }

    /**
     * Removes as it reads, so a second take for the same id returns null.
     */
    public ConnectionCallback take(int id) {
        ConnectionCallback cb = listeners.get(id);
        listeners.remove(id);
        return cb;
    }

    public void setGeneration(int gen) {
        generation = gen;
    }
}
