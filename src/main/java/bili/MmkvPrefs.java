/*
 * Wraps one MMKV store behind SharedPreferences-style typed getters and setters, and each setter
 * edits a single key. Parcelables are stored as Base64 text of their parcel bytes, and long arrays
 * as '|'-joined decimal strings. Only getParcelable and getLongArray can read those values back.
 * For a missing key, getBoolean, getInt, getLong, getString and getStringSet return false, 0, 0,
 * an empty string and a new empty set.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Key-value store backed by MMKV and used through the SharedPreferences interface. The store is
 * opened lazily on first access and then cached. Methods ending in Commit write synchronously; the
 * other put and remove methods use apply.
 */
public class MmkvPrefs {

    /**
     * Holds the application context, so a long-lived instance does not keep an Activity alive.
     */
    private Context appContext;

    private String prefsName;

    private static volatile MmkvPrefs instance;

    /**
     * Cached store, null until the first openPrefs call.
     */
    private SharedPreferences prefs;

    private MmkvPrefs(Context context, String prefsName) {
        this.appContext = context.getApplicationContext();
        this.prefsName = prefsName;
    }

    /**
     * Returns a new instance on each call, not the shared one, with its own cached store.
     */
    public static MmkvPrefs create(Context context, String prefsName) {
        return new MmkvPrefs(context, prefsName);
    }

    public static MmkvPrefs getDefault() {
        // Uses the context held by GameToolsManager.
        return getInstance(GameToolsManager.getInstance().getContext());
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance under
     * the fixed global store name, whatever context they pass. The volatile field lets those later
     * calls skip the lock.
     */
    public static MmkvPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (MmkvPrefs.class) {
                if (instance == null) {
                    instance = new MmkvPrefs(context, "TGT_GLOBAL_SPF");
                }
            }
        }
        return instance;
    }

    private SharedPreferences currentPrefs() {
        return openPrefs(this.prefsName);
    }

    /**
     * The store is opened once and cached, so prefsName only takes effect on the first call. MMKV is
     * initialized only while its root directory is empty, so later opens do not initialize it
     * again.
     */
    private SharedPreferences openPrefs(String prefsName) {
        if (this.prefs == null) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(this.appContext);
            }
            // Multi-process mode lets other processes of the app open the same store.
            this.prefs = MMKV.mmkvWithID(prefsName, MMKV.MULTI_PROCESS_MODE);
        }
        return this.prefs;
    }

    public void putParcelable(String key, Parcelable parcelable) {
        // The parcel bytes are stored as Base64 text; getParcelable reverses both steps.
        currentPrefs().edit().putString(key, Base64Codec.encode(ParcelUtil.writeParcelable(parcelable))).apply();
    }

    public void putStringCommit(String key, String value) {
        currentPrefs().edit().putString(key, value).commit();
    }

    public void putString(String key, String value) {
        currentPrefs().edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        currentPrefs().edit().putStringSet(key, values).apply();
    }

    public void removeCommit(String key) {
        currentPrefs().edit().remove(key).commit();
    }

    public void remove(String key) {
        currentPrefs().edit().remove(key).apply();
    }

    public List<String> getAllKeys() {
        SharedPreferences currentPrefs = currentPrefs();
        ArrayList allKeys = new ArrayList();
        // A null key array from MMKV yields an empty list. A store of any other type falls back to
        // getAll's key set.
        if (currentPrefs instanceof MMKV) {
            String[] keys = ((MMKV) currentPrefs).allKeys();
            if (keys != null) {
                allKeys.addAll(Arrays.asList(keys));
            }
        } else {
            allKeys.addAll(currentPrefs.getAll().keySet());
        }
        return allKeys;
    }

    public boolean contains(String key) {
        return currentPrefs().contains(key);
    }

    public boolean getBoolean(String key) {
        return currentPrefs().getBoolean(key, false);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return currentPrefs().getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public int getIntOr(String key, int defaultValue) {
        try {
            return currentPrefs().getInt(key, defaultValue);
        } catch (ClassCastException unused) {
            // The value stored under this key has another type and is removed, so later reads of
            // it do not fail again.
            currentPrefs().edit().remove(key).apply();
            return 0;
        }
    }

    public long[] getLongArray(String key) {
        // Example: "1|x|3" gives [1, 3] with one logged error. A missing key reads as "", whose
        // single empty token fails to parse, so the result is an empty array.
        String[] split = currentPrefs().getString(key, "").split("\\|");
        long[] result = null;
        if (split != null) {
            ArrayList values = new ArrayList();
            for (int i = 0; i < split.length; i++) {
                try {
                    values.add(Long.valueOf(Long.parseLong(split[i])));
                } catch (NumberFormatException e) {
                    AndroidLogger.logError("NumberUtils", e.getMessage(), e);
                }
            }
            result = new long[values.size()];
            for (int index = 0; index < values.size(); index++) {
                result[index] = ((Long) values.get(index)).longValue();
            }
        }
        return result;
    }

    public long getLong(String key) {
        return currentPrefs().getLong(key, 0);
    }

    public long getLongOr(String key, long defaultValue) {
        return currentPrefs().getLong(key, defaultValue);
    }

    public Parcelable getParcelable(String key) {
        String encoded = currentPrefs().getString(key, null);
        if (encoded != null) {
            byte[] bytes = Base64Codec.decode(encoded);
            if (bytes != null) {
                // The bytes are unparcelled with this class's class loader, so the stored type
                // must be loadable through it.
                return ParcelUtil.readParcelable(bytes, getClass().getClassLoader());
            }
        }
        return null;
    }

    public String getString(String key) {
        return currentPrefs().getString(key, "");
    }

    public String getStringOr(String key, String defaultValue) {
        return currentPrefs().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        // A new empty HashSet is the default for a missing key.
        return currentPrefs().getStringSet(key, new HashSet());
    }

    public Set<String> getStringSetOr(String key, Set<String> defaultValue) {
        return currentPrefs().getStringSet(key, defaultValue);
    }

    public void putBooleanCommit(String key, boolean value) {
        currentPrefs().edit().putBoolean(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        currentPrefs().edit().putBoolean(key, value).apply();
    }

    public boolean putIntCommit(String key, int value) {
        // Unlike the other Commit setters, this one returns commit's success flag.
        return currentPrefs().edit().putInt(key, value).commit();
    }

    public void putInt(String key, int value) {
        currentPrefs().edit().putInt(key, value).apply();
    }

    public void putLongArray(String key, long[] values) {
        // A null array writes nothing. An empty array stores "".
        if (values != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                stringBuffer.append(values[i]);
                // A separator follows every value but the last, so {1, 2, 3} becomes "1|2|3".
                stringBuffer.append(i < values.length - 1 ? "|" : "");
            }
            currentPrefs().edit().putString(key, stringBuffer.toString()).apply();
        }
    }

    public void putLongCommit(String key, long value) {
        currentPrefs().edit().putLong(key, value).commit();
    }

    public void putLong(String key, long value) {
        currentPrefs().edit().putLong(key, value).apply();
    }
}
