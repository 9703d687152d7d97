// Stand-in for the player statistics SDK's (ODK) store of this install's facts, which cannot be had
// here. Its one fact is the identifier (MID) of this install: made once, at random, and kept in the
// app's preferences so that it stays the same across runs.
package bili;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppInfoStore {
    private static final String PREFS = "odk_app_info";
    private static final String KEY_IDENTIFIER = "identifier";
    private static AppInfoStore sInstance;

    private final AppInfo mAppInfo = new AppInfo();

    private AppInfoStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String identifier = prefs.getString(KEY_IDENTIFIER, null);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_IDENTIFIER, identifier).apply();
        }
        mAppInfo.identifier = identifier;
    }

    public static synchronized AppInfoStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfoStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public static class AppInfo {
        public String identifier;
    }
}
