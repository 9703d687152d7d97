package bili;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Map;

public class KeyValueStore {

    /**
     * Set by initStore. Until init succeeds, every call goes to SplashAdCache instead of MMKV.
     */
    private static boolean mmkvReady;

    public static boolean getBoolean(String str) {
        if (mmkvReady) {
            try {
                // Only Exception falls back here, so an Error from MMKV propagates. getInt behaves
                // the same. The other accessors catch Throwable.
                return MMKV.defaultMMKV().decodeBool(str, false);
            } catch (Exception e) {
                e.printStackTrace();
                return SplashAdCache.getInstance().isSet(str);
            }
        } else {
            return SplashAdCache.getInstance().isSet(str);
        }
    }

    public static boolean getBooleanWithDefault(String str, boolean z) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeBool(str, z);
            } catch (Throwable th) {
                th.printStackTrace();
                return SplashAdCache.getInstance().getBoolean(str, z);
            }
        } else {
            return SplashAdCache.getInstance().getBoolean(str, z);
        }
    }

    public static double getDouble(String str) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeDouble(str, 0.0d);
            } catch (Throwable th) {
                th.printStackTrace();
                // The fallback holds only ints, so a double stored there reads back truncated.
                return (double) SplashAdCache.getInstance().getInt(str);
            }
        } else {
            return (double) SplashAdCache.getInstance().getInt(str);
        }
    }

    public static int getInt(String str) {
        if (mmkvReady) {
            try {
                return MMKV.defaultMMKV().decodeInt(str, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return SplashAdCache.getInstance().getInt(str);
            }
        } else {
            return SplashAdCache.getInstance().getInt(str);
        }
    }

    public static Map<Object, Object> getMap(String str) {
        Map<Object, Object> emptyMap = Collections.emptyMap();
        // An empty map comes back only when the string is null or MMKV is not ready. Otherwise
        // Gson's result is returned.
        String string = getString(str);
        return (string == null || !mmkvReady) ? emptyMap : (Map) new Gson().fromJson(string, new TypeToken<Map<Object, Object>>() {
        }.getType());
    }

    public static String getString(String str) {
        if (mmkvReady) {
            try {
                // A missing key reads as "" from MMKV. The fallback store may return something
                // else.
                return MMKV.defaultMMKV().decodeString(str, "");
            } catch (Throwable th) {
                th.printStackTrace();
                return SplashAdCache.getInstance().getString(str);
            }
        } else {
            return SplashAdCache.getInstance().getString(str);
        }
    }

    public static void putDouble(String str, double d) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(str, d);
            } catch (Throwable th) {
                th.printStackTrace();
                // The fallback stores (int) d, so 2.75 is kept as 2.
                SplashAdCache.getInstance().compareAndSetInt(str, (int) d);
            }
        } else {
            SplashAdCache.getInstance().compareAndSetInt(str, (int) d);
        }
    }

    public static void putInt(String str, int i) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(str, i);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().compareAndSetInt(str, i);
            }
        } else {
            SplashAdCache.getInstance().compareAndSetInt(str, i);
        }
    }

    public static void putString(String str, String value) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(str, value);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().putString(str, value);
            }
        } else {
            SplashAdCache.getInstance().putString(str, value);
        }
    }

    public static void putBoolean(String str, boolean z) {
        if (mmkvReady) {
            try {
                MMKV.defaultMMKV().encode(str, z);
            } catch (Throwable th) {
                th.printStackTrace();
                SplashAdCache.getInstance().putBoolean(str, z);
            }
        } else {
            SplashAdCache.getInstance().putBoolean(str, z);
        }
    }

    /**
     * Does nothing when MMKV is not ready, or when Gson returns null. There is no fallback write.
     */
    public static void putMap(String str, Map<Object, Object> map) {
        if (mmkvReady) {
            try {
                String json = new Gson().toJson(map);
                if (json != null) {
                    MMKV.defaultMMKV().encode(str, json);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static String initStore(Context context) {
        try {
            // Initialised with the application context, so the passed context's own lifetime does
            // not matter. Returns null on failure.
            String t = MMKV.initialize(context.getApplicationContext());
            mmkvReady = true;
            return t;
        } catch (Throwable th) {
            th.printStackTrace();
            mmkvReady = false;
            return null;
        }
    }
}
