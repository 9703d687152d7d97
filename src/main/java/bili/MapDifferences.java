/*
 * Each static method forwards to the same-named method of a Guava SortedMapDifference and returns
 * its map as is; the class's own type parameters are not used by them.
 */
package bili;

import com.google.common.collect.MapDifference;
import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Utils for {@link SortedMapDifference}.
 */
public final class MapDifferences<K, V> {

  public static <K, V> Map<K, V> entriesInCommon (
      SortedMapDifference<K, V> value) {
    return value.entriesInCommon();
  }

  public static <K, V> Map<K, MapDifference.ValueDifference<V>> entriesDiffering(
      SortedMapDifference<K, V> value) {
    return value.entriesDiffering();
  }

  public static <K, V> Map<K, V> entriesOnlyOnLeft(
      SortedMapDifference<K, V> value) {
    return value.entriesOnlyOnLeft();
  }

  public static <K, V> Map<K, V> entriesOnlyOnRight(
      SortedMapDifference<K, V> value) {
    return value.entriesOnlyOnRight();
  }
}
