package bili;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game tools' switches ("shield_notification", ...), kept in the "gametools" preferences that
 * GameToolsManager writes too. Other processes change them, so a reader reloads before it reads.
 */
public class PreferenceStore {
    private final Context context;
    private SharedPreferences prefs;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reload();
    }

    /** A reader over the given context's file; it holds nothing else, so each call makes one. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** Opens the file anew, so that values another process wrote are seen. */
    @SuppressWarnings("deprecation")
    public void reload() {
        prefs = context.getSharedPreferences("gametools", Context.MODE_MULTI_PROCESS);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
