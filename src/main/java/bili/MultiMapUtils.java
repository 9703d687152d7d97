/*
 * Static pass-throughs that get or remove the values under one key of a Commons Collections
 * ListValuedMap and return them as a raw Collection.
 */
package bili;

import java.util.Collection;

import org.apache.commons.collections4.ListValuedMap;

public final class MultiMapUtils<K, V> {

  public static Collection getValues(ListValuedMap map, Object key) {
    return map.get(key);
  }

  public static Collection removeValues(ListValuedMap map, Object key) {
    return map.remove(key);
  }
}
