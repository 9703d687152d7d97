// Stand-in for the video player SDK (TVK player), which cannot be had here: its small key/value cache
// on disk, kept in the app's preferences.
package com.tencent.qqlive.tvkplayer.thirdparties;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalCache {
    private static LocalCache sInstance;
    private final SharedPreferences mPrefs;

    private LocalCache(Context context) {
        mPrefs = context.getSharedPreferences("tvk_local_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LocalCache get(Context context) {
        if (sInstance == null) {
            sInstance = new LocalCache(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getAsString(String key) {
        return mPrefs.getString(key, null);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
