/*
 * Final BaseCache subclass whose only member is a no-argument constructor.
 */
package bili;

import java.util.HashMap;

public final class MapCache extends BaseCache {
    public MapCache() {
        new HashMap<>();
    }
}
