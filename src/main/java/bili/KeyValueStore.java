/*
 * Wraps MMKV as a static key-value store with SplashAdCache as the fallback store. initStore must
 * succeed first: until mmkvReady is true every read and write goes to SplashAdCache. After that
 * MMKV is used, and any exception from it sends the single call to SplashAdCache instead. The two
 * stores are never synchronized, so a value written through one is not seen through the other.
 * Maps are kept only in MMKV as Gson JSON strings.
 */
package bili;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Map;

public class KeyValueStore {

    /**
     * Set only by initStore: true after MMKV.initialize returns, false if it throws.
     */
    private static boolean mmkvReady;

    public static boolean getBoolean(String key) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeBool(key, false);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback asks isSet(key) rather than reading a stored boolean.
                return SplashAdCache.getInstance().isSet(key);
            }
        } else {
            return SplashAdCache.getInstance().isSet(key);
        }
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeBool(key, defaultValue);
            } catch (Throwable th) {
                th.printStackTrace();
                return SplashAdCache.getInstance().getBoolean(key, defaultValue);
            }
        } else {
            return SplashAdCache.getInstance().getBoolean(key, defaultValue);
        }
    }

    public static double getDouble(String key) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeDouble(key, 0.0d);
            } catch (Throwable th) {
                th.printStackTrace();
                // The fallback keeps doubles as ints, so a double read from it has no fractional
                // part.
                return (double) SplashAdCache.getInstance().getInt(key);
            }
        } else {
            return (double) SplashAdCache.getInstance().getInt(key);
        }
    }

    public static int getInt(String key) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeInt(key, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return SplashAdCache.getInstance().getInt(key);
            }
        } else {
            return SplashAdCache.getInstance().getInt(key);
        }
    }

    public static Map<Object, Object> getMap(String key) {
        Map<Object, Object> emptyMap = Collections.emptyMap();
        String json = getString(key);
        // Before MMKV is ready this returns an empty map even if the fallback holds the key. A
        // missing key gives "" from getString, which Gson parses to null. Numbers come back as
        // Double, so {"a":1} yields 1.0.
        return (json == null || !mmkvReady) ? emptyMap : (Map) new Gson().fromJson(json, new TypeToken<Map<Object, Object>>() {
        }.getType());
    }

    public static String getString(String key) {
        if (mmkvReady) {
            try {
                // A missing key returns "" from MMKV. On the fallback path the result is whatever
                // SplashAdCache returns.
                return MMKV.defaultMMKV().decodeString(key, "");
            } catch (Throwable th) {
                th.printStackTrace();
                return SplashAdCache.getInstance().getString(key);
            }
        } else {
            return SplashAdCache.getInstance().getString(key);
        }
    }

    public static void putDouble(String key, double value) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(key, value);
            } catch (Throwable th) {
                th.printStackTrace();
                // The fallback stores (int) value, so 2.75 is kept as 2.
                SplashAdCache.getInstance().compareAndSetInt(key, (int) value);
            }
        } else {
            SplashAdCache.getInstance().compareAndSetInt(key, (int) value);
        }
    }

    public static void putInt(String key, int value) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(key, value);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().compareAndSetInt(key, value);
            }
        } else {
            SplashAdCache.getInstance().compareAndSetInt(key, value);
        }
    }

    public static void putString(String key, String value) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(key, value);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().putString(key, value);
            }
        } else {
            SplashAdCache.getInstance().putString(key, value);
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(key, value);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().putBoolean(key, value);
            }
        } else {
            SplashAdCache.getInstance().putBoolean(key, value);
        }
    }

    public static void putMap(String key, Map<Object, Object> map) {
        // Maps have no fallback: before initialization, or if Gson or MMKV throws, the map is
        // dropped without error.
        if (mmkvReady) {
            try {
                String json = new Gson().toJson(map);
                if (json != null) {
                    MMKV.defaultMMKV().encode(key, json);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static String initStore(Context context) {
        try {
            // Initializes with the application context and returns MMKV's root directory. It
            // returns null when initialization fails.
            String rootDir = MMKV.initialize(context.getApplicationContext());
            mmkvReady = true;
            return rootDir;
        } catch (Throwable th) {
            th.printStackTrace();
            mmkvReady = false;
            return null;
        }
    }
}
