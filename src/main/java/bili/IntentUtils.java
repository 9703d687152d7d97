package bili;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads extras of an intent as text: a route puts a number such as a user id in as a Long, and a
 * caller that parses the text gets the same value as from a text extra.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** The text extra under key, or defaultValue when the intent has none. */
    public static String getStringOrDefault(Intent intent, String key, String defaultValue) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String getStringExtra(Intent intent, String key) {
        return getStringOrDefault(intent, key, null);
    }
}
