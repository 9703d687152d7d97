/*
 * Holds a map from typed keys to values and compares two instances by their entries. Key does not
 * override equals or hashCode, so two keys with the same name are still distinct keys. A Builder
 * starts from a base instance and collects set calls into its own IdentityHashMap. On build it
 * copies in each base entry whose key was not set, so values set on the builder win over the base.
 * After a build the result becomes the builder's new base, and later sets layer on top of it.
 */
package bili;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An immutable map of typed keys to values.
 */

public final class Attributes {

  public static final class Key<T> {

    public final String name;

    /**
     * The name is used for debugging purpose only.
     */
    public Key(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  public static final Attributes EMPTY = new Attributes(Collections.<Key<?>, Object>emptyMap());

  public final Map<Key<?>, Object> data;

  public Attributes(Map<Key<?>, Object> data) {
    assert data != null;
    this.data = data;
  }

  /**
   * Returns a new {@link Builder} starting from the empty attributes.
   */
  public static Builder newBuilder() {
    return new Builder(EMPTY);
  }

  @Override
  public int hashCode() {
    int h = 0;
    for (Map.Entry<Key<?>, Object> entry : data.entrySet()) {
      // Each entry contributes the hash of its key and value pair, and the hashes are summed, so
      // the result does not depend on iteration order, just as equals does not.
      h += Arrays.hashCode(new Object[]{entry.getKey(), entry.getValue()});
    }
    return h;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Attributes that = (Attributes) o;
    if (data.size() != that.data.size()) {
      return false;
    }
    for (Map.Entry<Key<?>, Object> e : data.entrySet()) {
      // containsKey is checked before comparing values because get returns null both for a missing
      // key and for a key mapped to null.
      if (!that.data.containsKey(e.getKey())) {
        return false;
      }
      if (!BiliUtils.objectsEqual(e.getValue(), that.data.get(e.getKey()))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return data.toString();
  }

  public static final class Builder {

    public Attributes base;
    public Map<Key<?>, Object> data;

    public Builder(Attributes base) {
      assert base != null;
      this.base = base;
    }

    public <T> Builder set(Key<T> key, T value) {
      if (data == null) {
        // Created lazily with capacity 1, so a builder that never sets anything allocates no map.
        data = new IdentityHashMap<Key<?>, Object>(1);
      }
      data.put(key, value);
      return this;
    }

    /**
     * Merges the entries of the base that were not set into the new attributes.
     */
    public Attributes build() {
      // With no pending sets, the merge is skipped and the current base is returned as it is.
      if (data != null) {
        for (Map.Entry<Key<?>, Object> entry : base.data.entrySet()) {
          if (!data.containsKey(entry.getKey())) {
            data.put(entry.getKey(), entry.getValue());
          }
        }
        base = new Attributes(data);
        // Clearing the pending map makes the next set start a fresh map, so the Attributes just
        // returned is not changed by later calls on this builder.
        data = null;
      }
      return base;
    }
  }
}
