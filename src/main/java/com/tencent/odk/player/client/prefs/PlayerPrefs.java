/*
 * Stores and reads long and string values in the app's default SharedPreferences. Each key is
 * rewritten as a fixed prefix, then the caller's key, then the current process name, so each
 * process keeps its own values. All accessors share one lazily created SharedPreferences instance.
 */
package com.tencent.odk.player.client.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.odk.player.client.repository.DeviceInfo;

public class PlayerPrefs {
    private static SharedPreferences prefs = null;

    /**
     * Synchronized so concurrent first calls create the instance only once. If creation throws,
     * the error is logged, prefs stays null and the next call tries again.
     */
    synchronized static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            try {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            } catch (Exception e) {
                Logger.error("SharedPreferences", e);
            }
        }
        return prefs;
    }

    // Keys are prefixed and scoped to the current process name.
    public static void putLong(Context context, String key, long value) {
        key = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the value is persisted before putLong returns.
        editor.commit();
    }

    public static long getLong(Context context, String key, long value) {
        // Must build the key exactly as putLong does or lookups miss; e.g. key "x" in process "p"
        // becomes "PLAYER_ODKxp".
        key = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
        return getPrefs(context).getLong(key, value);
    }

    public static void putString(Context context, String key, String value) {
        key = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String value) {
        key = "PLAYER_ODK" + key + DeviceInfo.getProcessName(context);
        return getPrefs(context).getString(key, value);
    }
}
