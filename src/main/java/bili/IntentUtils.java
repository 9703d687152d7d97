package bili;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads text extras of an intent. An extra stored under the key with another type is not turned
 * into text: reading it throws ClassCastException, so a caller can then read it as that type.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** The text extra under key, or defaultValue when the intent has none. */
    public static String getStringOrDefault(Intent intent, String key, String defaultValue) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? defaultValue : (String) value;
    }

    public static String getStringExtra(Intent intent, String key) {
        return getStringOrDefault(intent, key, null);
    }
}
