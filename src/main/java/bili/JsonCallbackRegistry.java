/*
 * Keeps one JSON callback per string key in a static concurrent map. register replaces any earlier
 * callback for the same key, and dispatch runs the callback on the calling thread and reports
 * whether one was found.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonCallbackRegistry {
    private static Map<String, JsonCallback> callbacks = new ConcurrentHashMap();

    public interface JsonCallback {
        void onMessage(@NonNull JSONObject message);
    }

    public static boolean dispatch(@NonNull String key, JSONObject message) {
        JsonCallback callback = callbacks.get(key);
        if (callback == null) {
            return false;
        }
        callback.onMessage(message);
        return true;
    }

    public static void register(@NonNull String key, @NonNull JsonCallback callback) {
        callbacks.put(key, callback);
    }
}
