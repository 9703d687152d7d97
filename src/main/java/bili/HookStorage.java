/*
 * Holds a lazily opened MMKV store named "mati_hook". initialize must run before getStorage; until
 * then getStorage returns null.
 */
package bili;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class HookStorage {

    private static MMKV kv;
    private static boolean initialized;

    public static MMKV getStorage() {
        // The store opens only once, on the first call after initialize, and later calls reuse it.
        if (kv == null && initialized) {
            kv = MMKV.mmkvWithID("mati_hook", 2);
        }
        return kv;
    }

    /**
     * Returns the MMKV root directory and enables getStorage.
     */
    public static String initialize(Context context) {
        String rootDir = MMKV.initialize(context.getApplicationContext());
        initialized = true;
        return rootDir;
    }
}
