package bili;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用WeakReference去维护的缓存
 */
public class WeakCache {

    private volatile static WeakCache instance;

    private Map<String, WeakReference<Object>> cache = new HashMap<>();

    public static WeakCache getInstance() {
        if (instance == null) {
            synchronized (WeakCache.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new WeakCache();
                }
            }
        }

        return instance;
    }

    public Object get(String key) {
        WeakReference<Object> cached = cache.get(key);
        if (cached != null) {
            // Values are held only weakly, so this can return null once the object is collected,
            // even though the key is still mapped.
            return cached.get();
        } else {
            return null;
        }
    }

    public void put(String key, Object object) {
        WeakReference<Object> weakRef = new WeakReference<>(object);
        cache.put(key, weakRef);
    }

}
