package bili;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Similar to {@link java.util.LinkedHashMap} when access ordered, except that each key holds a list of
 * values instead of a single value.
 */
class GroupedLinkedMap<K extends Poolable, V> {
    // Sentinel head of the circular list, so entries never have to be checked for null.
    private final LinkedEntry<K, V> head = new LinkedEntry<K, V>();
    /**
     * Each key maps to its node in the list. The key stored here is the first instance seen; later
     * equal keys are released.
     */
    private final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<K, LinkedEntry<K, V>>();

    /**
     * Unlinks the entry, then relinks it right after the sentinel. A new node points to itself, so
     * the unlink step leaves the list unchanged.
     */
    private void makeHead(LinkedEntry<K, V> entry) {
        removeEntry(entry);
        entry.prev = head;
        entry.next = head.next;
        updateEntry(entry);
    }

    private void makeTail(LinkedEntry<K, V> entry) {
        removeEntry(entry);
        entry.prev = head.prev;
        entry.next = head;
        updateEntry(entry);
    }

    private static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
        LinkedEntry<K, V> prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
    }

    /**
     * The entry's own prev and next must already be set, because this only points the neighbours
     * back at it.
     */
    private static <K, V> void updateEntry(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    /**
     * Removes and returns the most recently added value for the given key, or null if there is none,
     * and moves the key to the front of the list.
     */
    @Nullable
    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<K, V>(key);
            keyToEntry.put(key, entry);
        } else {
            // The map already holds an equal key, so this instance is released.
            key.release();
        }

        // The key moves to the front even when it has no values. An empty entry stays until
        // removeLast drops it.
        makeHead(entry);
        return entry.removeLast();
    }

    /**
     * Adds the value to the list for the given key; a new key is placed at the end of the list.
     */
    public void put(K key, V value) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<K, V>(key);
            makeTail(entry);
            keyToEntry.put(key, entry);
        } else {
            key.release();
        }
        entry.add(value);
    }

    /**
     * Removes and returns a value of the least recently used key that still has one.
     */
    @Nullable
    public V removeLast() {
        // Walks from the tail toward the sentinel, so the least recently used keys are tried
        // first.
        for (LinkedEntry<K, V> last = head.prev; !last.equals(head); last = last.prev) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // Empty entries are dropped while searching.
                removeEntry(last);
                // Once the node is gone, its stored key is no longer referenced, so it is released
                // here.
                keyToEntry.remove(last.key);
                last.key.release();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        for (LinkedEntry<K, V> current = head.next; !current.equals(head); current = current.next) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing ", " left by the last item.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private static class LinkedEntry<K, V> {
        final K key;
        @Nullable
        private List<V> values;
        LinkedEntry<K, V> next;
        LinkedEntry<K, V> prev;

        // Used only for the head of the list, which holds no value.
        LinkedEntry() {
            this(null);
        }

        LinkedEntry(K key) {
            // A fresh node is a one-element cycle, so removeEntry is harmless on it.
            next = prev = this;
            this.key = key;
        }

        @Nullable
        public V removeLast() {
            final int valueSize = size();
            // Values come out in the reverse order they were added.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            // The list is created lazily.
            if (values == null) {
                values = new ArrayList<V>();
            }
            values.add(value);
        }
    }
}
