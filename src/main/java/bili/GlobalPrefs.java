/*
 * Process-wide singleton over one SharedPreferences file that chooses its access mode per process
 * and exposes typed reads and synchronous writes. Every accessor goes through getPrefs, so callers
 * never hold the preferences object themselves.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalPrefs {

    private static volatile GlobalPrefs instance;
    private GlobalPrefs(){};
    private Map<String, Object> memCache = new HashMap<>();
    private SharedPreferences prefs;
    public static GlobalPrefs getInstance() {
        // Locking on every call keeps creation to a single instance across threads.
        synchronized (GlobalPrefs.class) {
            if (instance == null) {
                instance = new GlobalPrefs();

            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        SharedPreferences sharedPrefs;
        Context ctx=AppContextHolder.getAppContext();
        try {
            // A process whose name differs from the package name gets a new multi-process handle
            // on each call, so that handle is never cached in prefs; if the name lookup throws,
            // the main-process path is used.
            if (!TextUtils.equals(ctx.getPackageName(), ActivityUtils.getProcessName(ctx))) {
                return ctx.getSharedPreferences("MANGOD_GLOBAL_SPF", Context.MODE_MULTI_PROCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prefs == null) {
            prefs = ctx.getSharedPreferences("MANGOD_GLOBAL_SPF", Context.MODE_PRIVATE);
        }

        sharedPrefs = prefs;
        return sharedPrefs;
    }
    public boolean getBoolean4(String key,boolean defaultValue){
        return getPrefs().getBoolean(key, defaultValue);
    }
    public int getIntOrZero(String key) {
        return getInt2(key, 0);
    }

    public int getInt2(String key, int defValue) {
        int rval;
        try {
            rval = getPrefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            // A value stored under key with another type makes getInt throw, so the key is removed
            // and later reads return defValue instead of failing again.
            getPrefs().edit().remove(key).commit();
            rval = defValue;
        }
        return rval;
    }

    public String getString3(String key) {
        return getPrefs().getString(key, "");
    }

    public void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key,value).commit();
    }

    public void putString2(String key,String value){
        getPrefs().edit().putString(key,value).commit();
    }

    public void remove2(String key){
        getPrefs().edit().remove(key).commit();
    }
}
