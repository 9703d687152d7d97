/*
 * Exposes two shared static maps from string keys to string lists for any caller.
 */
package bili;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTextCache {
    public static Map<String, List<String>> textCache = new HashMap();
    public static Map<String, List<String>> idCache = new HashMap();

    public static void reset() {
    }

}
