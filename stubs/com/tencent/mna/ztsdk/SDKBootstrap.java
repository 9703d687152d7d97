// Stand-in for the base layer of the game-download SDK (com.tencent.mna.ztsdk), which is not
// available here: its config store, kept in the app's shared preferences once init has run.
// Before init every read gives the caller's default and every write fails.
package com.tencent.mna.ztsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKBootstrap {
    public static final ConfigStore configStore = new ConfigStore();

    public static void init(Context context, boolean debug) {
        configStore.prefs = context.getSharedPreferences("ztsdk_config", Context.MODE_PRIVATE);
    }

    public static String readConfig(String key, String defValue) {
        return configStore.readString(key, defValue);
    }

    public static class ConfigStore {
        private SharedPreferences prefs;

        public String readString(String key, String defValue) {
            return prefs == null ? defValue : prefs.getString(key, defValue);
        }

        /** sync writes before returning; otherwise the write goes to disk in the background. */
        public boolean writeString(String key, String value, boolean sync) {
            if (prefs == null) {
                return false;
            }
            SharedPreferences.Editor editor = prefs.edit().putString(key, value);
            if (sync) {
                return editor.commit();
            }
            editor.apply();
            return true;
        }
    }
}
