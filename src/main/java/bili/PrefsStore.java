/*
 * Declares a typed lookup with a fallback value and access to all stored entries.
 */
package bili;

import java.util.Map;

public interface PrefsStore {
    <T> T getWithDefault(String key, T def);

    Map<String, ?> getAll();
}
