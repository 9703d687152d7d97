/*
 * Persists configuration strings for the config package. The fetched player config JSON is kept in
 * LocalCache under one fixed key, while per-key player choices are read from a SharedPreferences
 * file named after the app's package.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKConfigStorage {
    private static final String TAG = "TVKPlayer[TVKConfigStorage.java]";

    public static final String KEY_SELF_PLAYER_RETRY_TIMES = "self_player_retry_times";

    private static final String KEY_PLAYER_CONFIG = "PLAYER_CONFIGV9.0.000.1050";

    @SuppressWarnings("deprecation")
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // MODE_MULTI_PROCESS is OR-ed into every mode passed in; the deprecation warning it raises
        // is suppressed on this method.
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }

    public static String getGerenalConfig(Context context, String key) {
        return LocalCache.get(context).getAsString(key);
    }

    /**
     * 读取播放器装配置
     */
    public static String getPlayerConfig(Context context) {
        try {
            // A failure while reading is logged and null is returned, which callers such as
            // TVKConfigProcess treat the same as an empty cache.
            return (LocalCache.get(context).getAsString(KEY_PLAYER_CONFIG));
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        return null;
    }

    /**
     * 写入播放器配置
     */
    public static void setPlayerConfig(Context context, String config) {
        // Unlike the reader, this write catches no exception, so a failure propagates to the
        // caller.
        LocalCache.get(context).put(KEY_PLAYER_CONFIG, config);
    }

    public static String getPlayerChoiceConfig(Context context, String key) {
        // "auto" is returned both when the context is null and when the key has no stored value.
        String value = "auto";
        if (context == null) {
            return value;
        }
        SharedPreferences sp = getSharedPreferences(context, context.getPackageName() + "_PlayerChoice", Context.MODE_PRIVATE);
        value = sp.getString(key, "auto");
        return value;
    }

}
