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
 * numbered put and remove variants use apply.
 */
public class MmkvPrefs {

    private Context appContext;

    private String prefsName;

    private static volatile MmkvPrefs instance;

    private SharedPreferences prefs;

    private MmkvPrefs(Context context, String str) {
        this.appContext = context.getApplicationContext();
        this.prefsName = str;
    }

    /**
     * Returns a new, unshared instance each time. Its store is opened separately from the global
     * one.
     */
    public static MmkvPrefs create(Context context, String str) {
        return new MmkvPrefs(context, str);
    }

    public static MmkvPrefs getDefault() {
        return getInstance(GameToolsManager.getInstance().getContext());
    }

    /**
     * The shared instance always uses the "TGT_GLOBAL_SPF" store. The context only matters on the
     * very first call; later calls ignore it.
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
     * The store is opened once and cached, so str only takes effect on the first call. MMKV is
     * initialized only while its root directory is empty, so later opens do not initialize it
     * again.
     */
    private SharedPreferences openPrefs(String str) {
        if (this.prefs == null) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(this.appContext);
            }
            // 2 = multi-process mode
            this.prefs = MMKV.mmkvWithID(str, 2);
        }
        return this.prefs;
    }

    /**
     * Stores the parcel bytes as a Base64 string. Read it back with getParcelable, which uses this
     * class's loader.
     */
    public void putParcelable(String str, Parcelable parcelable) {
        currentPrefs().edit().putString(str, Base64Codec.encode(ParcelUtil.writeParcelable(parcelable))).apply();
    }

    public void putStringCommit(String str, String str2) {
        currentPrefs().edit().putString(str, str2).commit();
    }

    public void putString3(String str, String str2) {
        currentPrefs().edit().putString(str, str2).apply();
    }

    public void putStringSet2(String str, Set<String> set) {
        currentPrefs().edit().putStringSet(str, set).apply();
    }

    public void removeCommit(String str) {
        currentPrefs().edit().remove(str).commit();
    }

    public void remove3(String str) {
        currentPrefs().edit().remove(str).apply();
    }

    /**
     * MMKV lists its keys directly; any other SharedPreferences falls back to getAll().
     */
    public List<String> getAllKeys() {
        SharedPreferences currentPrefs = currentPrefs();
        ArrayList arrayList = new ArrayList();
        if (currentPrefs instanceof MMKV) {
            String[] keys = ((MMKV) currentPrefs).allKeys();
            if (keys != null) {
                arrayList.addAll(Arrays.asList(keys));
            }
        } else {
            arrayList.addAll(currentPrefs.getAll().keySet());
        }
        return arrayList;
    }

    public boolean contains2(String str) {
        return currentPrefs().contains(str);
    }

    public boolean getBoolean5(String str) {
        return currentPrefs().getBoolean(str, false);
    }

    public boolean getBooleanOr(String str, boolean z) {
        return currentPrefs().getBoolean(str, z);
    }

    public int getInt3(String str) {
        return getIntOr(str, 0);
    }

    /**
     * If the key holds a value of another type, it is removed and 0 is returned, whatever default
     * was passed.
     */
    public int getIntOr(String str, int i) {
        try {
            return currentPrefs().getInt(str, i);
        } catch (ClassCastException unused) {
            currentPrefs().edit().remove(str).apply();
            return 0;
        }
    }

    /**
     * Reverses putLongArray by splitting on '|'. Pieces that do not parse are logged and skipped,
     * so "3|x|-7" gives {3, -7}. A missing key reads "" and gives an empty array.
     */
    public long[] getLongArray(String str) {
        String[] split = currentPrefs().getString(str, "").split("\\|");
        long[] jArr = null;
        if (split != null) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < split.length; i++) {
                try {
                    arrayList.add(Long.valueOf(Long.parseLong(split[i])));
                } catch (NumberFormatException e) {
                    Logger5.logError("NumberUtils", e.getMessage(), e);
                }
            }
            jArr = new long[arrayList.size()];
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                jArr[i2] = ((Long) arrayList.get(i2)).longValue();
            }
        }
        return jArr;
    }

    public long getLong2(String str) {
        return currentPrefs().getLong(str, 0);
    }

    public long getLongOr(String str, long j) {
        return currentPrefs().getLong(str, j);
    }

    /**
     * Returns null when the key is missing or the stored string does not decode.
     */
    public Parcelable getParcelable(String str) {
        String string = currentPrefs().getString(str, null);
        if (string != null) {
            byte[] decode = Base64Codec.decode(string);
            if (decode != null) {
                return ParcelUtil.readParcelable(decode, getClass().getClassLoader());
            }
        }
        return null;
    }

    public String getString4(String str) {
        return currentPrefs().getString(str, "");
    }

    public String getStringOr(String str, String str2) {
        return currentPrefs().getString(str, str2);
    }

    public Set<String> getStringSet2(String str) {
        return currentPrefs().getStringSet(str, new HashSet());
    }

    public Set<String> getStringSetOr(String str, Set<String> set) {
        return currentPrefs().getStringSet(str, set);
    }

    public void putBooleanCommit(String str, boolean z) {
        currentPrefs().edit().putBoolean(str, z).commit();
    }

    public void putBoolean3(String str, boolean z) {
        currentPrefs().edit().putBoolean(str, z).apply();
    }

    public boolean putIntCommit(String str, int i) {
        return currentPrefs().edit().putInt(str, i).commit();
    }

    public void putInt2(String str, int i) {
        currentPrefs().edit().putInt(str, i).apply();
    }

    /**
     * {1, 2, 3} is stored as "1|2|3", and an empty array as "". A null array writes nothing, so
     * the previous value stays.
     */
    public void putLongArray(String str, long[] jArr) {
        if (jArr != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < jArr.length; i++) {
                stringBuffer.append(jArr[i]);
                stringBuffer.append(i < jArr.length - 1 ? "|" : "");
            }
            currentPrefs().edit().putString(str, stringBuffer.toString()).apply();
        }
    }

    public void putLongCommit(String str, long j) {
        currentPrefs().edit().putLong(str, j).commit();
    }

    public void putLong2(String str, long j) {
        currentPrefs().edit().putLong(str, j).apply();
    }
}
