/*
 * Null-tolerant helpers for iterating, filtering, mapping and searching lists, collections and
 * maps through small single-method callback interfaces; a null input is a no-op or yields null or
 * false instead of throwing.
 */
package bili;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    // 迭代 Collection（null-safe）
    public interface ItemConsumer<T> { void accept(T item); }

    public static <T> void forEach(Collection<T> collection, ItemConsumer<T> consumer) {
        if (collection == null) return;
        for (T item : collection) {
            consumer.accept(item);
        }
    }

    // 迭代 Map（null-safe）
    public interface EntryConsumer<K, V> { void accept(K key, V value); }

    public static <K, V> void forEachEntry(Map<K, V> map, EntryConsumer<K, V> consumer) {
        if (map == null) return;
        for (K key : map.keySet()) {
            consumer.accept(key, map.get(key));
        }
    }

    // 取第一个元素（null-safe，空则 null）
    public static <T> T first(List<T> list) {
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    // 任一匹配（null-safe，空则 false）
    public interface ItemPredicate<T> { boolean accept(T item); }

    public static <T> boolean anyMatch(List<T> list, ItemPredicate<T> predicate) {
        if (list == null) return false;
        for (T item : list) {
            if (predicate.accept(item)) return true;
        }
        return false;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return SafeCollectionUtils.isEmpty(collection);
    }

    // map（null-safe，null 映射值被丢弃）
    public interface ItemMapper<R, T> { R accept(T item); }

    /**
     * Mapped nulls are dropped, so the result can be shorter than the input and indices don't line
     * up: mapping [a, b, c] where b maps to null gives two items.
     */
    public static <T, R> List<R> map(List<T> list, ItemMapper<R, T> mapper) {
        if (list == null) return null;
        List<R> result = new ArrayList<>();
        for (T item : list) {
            R mapped = mapper.accept(item);
            if (mapped != null) result.add(mapped);
        }
        return result;
    }

    // 收集匹配项再 removeAll（null-safe）
    public static <T> void removeIf(List<T> list, ItemPredicate<T> predicate) {
        if (list == null) return;
        List<T> matched = new ArrayList<>();
        for (T item : list) {
            if (predicate.accept(item)) matched.add(item);
        }
        // Matches are collected first because removing inside the for-each loop would throw
        // ConcurrentModificationException on an ArrayList; removeAll then drops every element
        // equal to any match, not only the matched positions.
        list.removeAll(matched);
    }

    // filter（null-safe）
    public static <T> List<T> filter(List<T> list, ItemPredicate<T> predicate) {
        // Returns null for a null list but a new, possibly empty list otherwise, so callers must
        // tell the two cases apart.
        if (list == null) return null;
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (predicate.accept(item)) result.add(item);
        }
        return result;
    }

    // filterMap（null-safe）
    public interface EntryPredicate<K, V> { boolean accept(K key, V value); }

    public static <K, V> Map<K, V> filterMap(Map<K, V> map, EntryPredicate<K, V> predicate) {
        if (map == null) return null;
        // The result is a new HashMap, so the source's iteration order, such as a LinkedHashMap's,
        // isn't kept.
        Map<K, V> result = new HashMap<>();
        for (K key : map.keySet()) {
            V value = map.get(key);
            if (predicate.accept(key, value)) result.put(key, value);
        }
        return result;
    }

    // findFirst（null-safe，无匹配则 null）
    public static <T> T findFirst(List<T> list, ItemPredicate<T> predicate) {
        if (list == null) return null;
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.accept(item)) return item;
        }
        return null;
    }
}
