/*
 * Holds a key and a string map, both fixed at construction. The map is stored and returned as
 * passed, without copying.
 */
package bili;

import java.util.Map;

public class KeyedParams {

    private final String key;
    private final Map<String, String> params;

    public KeyedParams(String key, Map<String, String> params) {
        this.key = key;
        this.params = params;
    }

    public String getKey() {
        return this.key;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
