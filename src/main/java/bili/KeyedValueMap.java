/*
 * Extends Map with Marker4 and adds a single-key lookup method.
 */
package bili;

import java.util.Map;

public interface KeyedValueMap<K, V> extends Map<K, V>, Marker4 {

    V lookup(K findKey);

}
