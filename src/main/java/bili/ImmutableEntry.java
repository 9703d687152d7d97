/*
 * Holds a fixed key and value that can be read as a Map.Entry but never changed. Equality and
 * hashing use both fields, and either field may be null.
 */
package bili;

import java.util.Map;

public final class ImmutableEntry<K, V> implements Map.Entry<K, V>, Marker4 {
    public final K key;
    public final V value;

    @Override
    public K getKey() {
        return this.key;
    }

    @Override
    public V getValue() {
        return this.value;
    }

    /**
     * Every call throws, so the entry stays read-only.
     */
    @Override
    public V setValue(V value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public String toString() {
        return "MapEntry(key=" + this.key + ", value=" + this.value + ')';
    }

    /**
     * Computes 31 times the key hash plus the value hash, with null counting as 0; for key hash 2
     * and value hash 5 the result is 67.
     */
    @Override
    public int hashCode() {
        K key = this.key;
        int valueHash = 0;
        int keyHash;
        if (key != null) {
            keyHash = key.hashCode();
        } else {
            keyHash = 0;
        }

        keyHash *= 31;
        V value = this.value;
        if (value != null) {
            valueHash = value.hashCode();
        }

        return valueHash + keyHash;
    }

    /**
     * Equal only to the same object or to another ImmutableEntry whose key and value both match
     * under Intrinsics.areEqual, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other instanceof ImmutableEntry) {
                ImmutableEntry entry = (ImmutableEntry) other;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.key, entry.key) && kotlin.jvm.internal.Intrinsics.areEqual(this.value, entry.value)) {
                    return result;
                }
            }

            result = false;
        }

        return result;
    }

    public ImmutableEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
