/*
 * Opens private SharedPreferences files named packageName_hash_key, where hash is "global" for
 * timestamp 0 and otherwise the MiscUtils.md5 of the timestamp's decimal text.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences getDefaultPreferences(final Context context) {
        return getNamedPreferences(context, null);
    }

    public static SharedPreferences getNamedPreferences(final Context context, final String keyName) {
        return getPreferencesForId(context, 0, keyName);
    }

    static SharedPreferences getPreferencesForId(final Context context, final long timestamp, final String key) {
        // A null or empty key falls back to "preference", so getDefaultPreferences opens
        // packageName_global_preference.
        final String pref = (key == null || key.length() == 0) ? "preference" : key;
        // Slashes are escaped as %2F because a preferences file name cannot contain a path
        // separator.
        final String file = pref.replaceAll("/", "%2F");
        final String hash = timestamp == 0 ? "global" : MiscUtils.md5(String.valueOf(timestamp));
        return context.getSharedPreferences(context.getPackageName() + '_' + hash + '_' + file, Context.MODE_PRIVATE);
    }
}
