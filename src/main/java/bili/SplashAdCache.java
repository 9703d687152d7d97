/*
 * Wraps one MmkvPrefs store with typed getters and setters, plus key names for splash and
 * advertisement data. getInstance lazily creates the single instance on the default store, since
 * it always passes a null name. Reads pass straight through to the store's plain or defaulted
 * getters. Writes go either to the store's Commit methods or to its plain put and remove methods,
 * depending on the wrapper method.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.List;
import java.util.Set;

public class SplashAdCache {

    private MmkvPrefs cache;
    private static volatile SplashAdCache instance = null;
    /**
     * Both keys are computed once when the class loads, so the game id in force at that moment is
     * fixed into them.
     */
    public static final String splashScreenKey = "SPLASHSCREEN_JSON_"
            + AppContext.getInstance().getGameId();
    public static final String advertisementKey = "ADVERTISEMENT_JSON_"
            + AppContext.getInstance().getGameId();

    /**
     * A null name selects the store's default instance; any other name opens a store under that
     * name.
     */
    private SplashAdCache(String name) {
        if (name == null) {
            cache = MmkvPrefs.getInstance(AppContext.getInstance().getContext());
        } else {
            cache = MmkvPrefs.create(AppContext.getInstance().getContext(), name);
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static SplashAdCache getInstance() {
        if (instance == null) {
            synchronized (SplashAdCache.class) {
                if (instance == null) {
                    instance = new SplashAdCache(null);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when getMyselfUserId gives 0; otherwise, e.g., uid 42 gives splashScreenKey
     * followed by "_uid_42".
     */
    public static final String buildUserSplashKey(){

        long uid = AccountMgr.getInstance().getMyselfUserId();
        if(uid == 0){
            return null;
        }
        return splashScreenKey + "_uid_" + uid;
    }

    public List<String> getKeys(){
        return cache.getAllKeys();
    }

    public boolean containsKey(String key) {
        return cache.contains(key);
    }

    public boolean isSet(String key) {
        return cache.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return cache.getBooleanOr(key, defaultValue);
    }

    public int getInt(String key) {
        return cache.getInt(key);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return cache.getIntOr(key, defaultValue);
    }

    public long getLong(String key) {
        return cache.getLong(key);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return cache.getLongOr(key, defaultValue);
    }

    public String getString(String key) {
        return cache.getString(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return cache.getStringOr(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        return cache.getStringSet(key);
    }

    public Set<String> getStringSetOrDefault(String key, Set<String> defaultValue) {
        return cache.getStringSetOr(key, defaultValue);
    }

    /**
     * Writes through putBooleanCommit; putBooleanAsync uses cache.putBoolean instead.
     */
    public void putBoolean(String key, boolean value) {
        cache.putBooleanCommit(key, value);
    }

    public void putBooleanAsync(String key, boolean value) {
        cache.putBoolean(key, value);
    }

    /**
     * Returns whatever putIntCommit reports about the write, while putInt below goes through the
     * store's plain putInt.
     */
    public boolean compareAndSetInt(String key, int value) {
        return cache.putIntCommit(key, value);
    }

    public void putInt(String key, int value) {
        cache.putInt(key, value);
    }

    public void putLong(String key, long value) {
        cache.putLongCommit(key, value);
    }

    public void putString(String key, String value) {
        cache.putStringCommit(key, value);
    }

    public void putStringAsync(String key, String value) {
        cache.putString(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        cache.putStringSet(key, value);
    }

    /**
     * removeKey delegates to removeCommit, while clearKey uses cache.remove.
     */
    public void removeKey(String key) {
        cache.removeCommit(key);
    }

    public void clearKey(String key) {
        cache.remove(key);
    }
}
