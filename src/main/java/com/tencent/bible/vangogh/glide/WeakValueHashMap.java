/*
 * Stores each value as a ValueReference weak reference inside the inherited HashMap, so the
 * garbage collector can reclaim a value while its key stays mapped. Each tracked reference carries
 * its key and is enqueued on the shared ReferenceQueue once cleared. expungeStaleEntries drains
 * that queue and drops the matching entries; put, containsKey and entry-set iteration call it
 * first. Reads unwrap the reference, so a collected value reads as null. The entry and value views
 * are built lazily over super.entrySet(). They wrap each raw entry in a WeakEntry that holds a
 * strong copy of the value.
 */
package com.tencent.bible.vangogh.glide;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A {@link HashMap} where the <strong>values</strong> are <strong>{@link WeakReference weakly
 * referenced}. </strong>
 * <br/>
 * <p>
 * Entries whose values have been garbage collected are purged from the map on later access.
 * <p>
 * A {@link WeakValueHashMap} makes no guarantees as to the order of the map; in particular, it does
 * not guarantee that the order will remain constant over time.
 *
 */
class WeakValueHashMap extends HashMap {
    /**
     * All tracked references in this map enqueue here when their value is collected.
     */
    private ReferenceQueue queue = new ReferenceQueue();
    /**
     * The superclass entry set, captured on the first entrySet() call. EntrySet iterates over it
     * directly.
     */
    private Set superEntries = null;
    private Set entryView = null;
    private transient Collection valueView = null;

    private final Object unwrap(WeakReference ref) {
        return ref == null ? null : ref.get();
    }

    /**
     * Removes the entries whose values have been garbage collected.
     */
    private void expungeStaleEntries() {
        // An entry is removed only if it still holds that exact reference. A key that was put
        // again with a new value since then keeps its new entry.
        for (Object x; (x = queue.poll()) != null; ) {
            Object key = ((ValueReference)x).key;
            if (super.get(key) == x) super.remove(key);
        }
    }

    public boolean containsKey(Object key) {
        expungeStaleEntries();
        return super.containsKey(key);
    }

    public boolean containsValue(Object value) {
        // The probe is wrapped in an untracked ValueReference, so HashMap's equals check compares
        // referents. A null probe stays null and matches only keys stored with a null value.
        return super.containsValue(ValueReference.create(value));
    }

    public Set entrySet() {
        if (entryView == null) {
            superEntries = super.entrySet();
            entryView = new EntrySet();
        }
        return entryView;
    }

    public Object get(Object key) {
        // Absent keys and collected values both return null, and no stale entries are expunged
        // here.
        return unwrap((WeakReference) super.get(key));
    }

    public boolean isEmpty() {
        // Goes through size(), so this walks every entry.
        return size() == 0;
    }

    public Object put(Object key, Object value) {
        expungeStaleEntries();
        // A null value is stored as a null reference that is never enqueued. The previous value is
        // returned unwrapped, and it is null if it had been collected.
        return unwrap((ValueReference) super.put(key, ValueReference.createTracked(key, value, queue)));
    }

    public Object remove(Object key) {
        return unwrap((WeakReference) super.remove(key));
    }

    public int size() {
        // Counts by walking the entry iterator, which expunges first, so the cost is linear.
        // Entries whose value was cleared but not yet enqueued are still counted.
        return entrySet().size();
    }

    public java.util.Collection values() {
        if (valueView == null) {
            valueView = new AbstractCollection() {
                public boolean contains(Object v) {
                    return containsValue(v);
                }

                public Iterator iterator() {
                    return new java.util.Iterator() {
                        // Values come from the wrapped entries, so a collected value shows up as
                        // null.
                        private Iterator entries = entrySet().iterator();

                        public boolean hasNext() {
                            return entries.hasNext();
                        }

                        public Object next() {
                            return ((WeakEntry)entries.next()).getValue();
                        }

                        public void remove() {
                            entries.remove();
                        }
                    };
                }

                public int size() {
                    return WeakValueHashMap.this.size();
                }
            };
        }
        return valueView;
    }

    /**
     * Presents one backing entry with its value already unwrapped. Holding the value in a field
     * keeps it strongly reachable while this entry object exists.
     */
    private class WeakEntry implements Map.Entry {
        private Map.Entry entry;
        private Object value;

        WeakEntry(Map.Entry entry, Object value) {
            this.entry = entry;
            this.value = value;
        }

        private boolean safeEquals(Object o, Object o2) {
            if (o == null) {
                return o2 == null;
            } else {
                return o.equals(o2);
            }
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof Map.Entry)) {
                return false;
            }
            Map.Entry another = (Map.Entry)obj;
            return safeEquals(entry.getKey(), another.getKey()) && safeEquals(value, another.getValue());
        }

        public Object getKey() {
            return entry.getKey();
        }

        public Object getValue() {
            return value;
        }

        /**
         * Follows the Map.Entry contract: the key hash XOR the value hash, with 0 for null.
         */
        public int hashCode() {
            Object key = entry.getKey();
            int result = key == null ? 0 : key.hashCode();
            if (value != null) {
                result ^= value.hashCode();
            }
            return result;
        }

        public Object setValue(Object newValue) {
            Object oldValue = value;
            value = newValue;
            // A new tracked reference is written into the backing entry so the map itself sees the
            // change, not just this wrapper.
            entry.setValue(ValueReference.createTracked(getKey(), newValue, queue));
            return oldValue;
        }
    }

    private class EntrySet extends AbstractSet {
        public int hashCode() {
            // Sums key hash XOR ValueReference hash, where the reference hash is the referent's
            // hash or 0 once it is collected. Entries stored with a null value are skipped.
            int h = 0;
            for (Object o : superEntries) {
                java.util.Map.Entry entry = (Map.Entry)o;

                ValueReference valueRef = (ValueReference)entry.getValue();
                if (valueRef == null) continue;

                Object k = entry.getKey();
                h += (k == null ? 0 : k.hashCode()) ^ valueRef.hashCode();
            }
            return h;
        }

        public boolean isEmpty() {
            return !(iterator().hasNext());
        }

        public Iterator iterator() {
            expungeStaleEntries();
            return new java.util.Iterator() {
                Iterator entries = superEntries.iterator();
                WeakEntry current = null;

                public boolean hasNext() {
                    // hasNext itself advances the backing iterator and keeps the wrapped entry in
                    // current for next() to return.
                    if (entries.hasNext()) {
                        Entry nextEntry = (Entry)entries.next();
                        ValueReference valueRef = (ValueReference)nextEntry.getValue();
                        Object nextValue = (valueRef == null) ? null : valueRef.get();
                        current = new WeakEntry(nextEntry, nextValue);
                        return true;
                    } else {
                        return false;
                    }
                }

                public Object next() {
                    // When nothing is cached, next() calls hasNext itself. It clears current after
                    // handing it out.
                    if (current == null && !hasNext()) throw new NoSuchElementException();
                    WeakEntry result = current;
                    current = null;
                    return result;
                }

                public void remove() {
                    // Removes from the backing map the entry the backing iterator last returned.
                    entries.remove();
                }
            };
        }

        public boolean remove(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry that = (Entry)o;
            Object key = that.getKey();
            Object v2 = that.getValue();

            // Compares the caller's value against the unwrapped current value. When the current
            // value is null, the entry is removed only if the caller's value is also null and the
            // key is present.
            Object v1 = WeakValueHashMap.this.get(key);
            if (v1 == null) {
                if (v2 == null && containsKey(key)) {
                    WeakValueHashMap.this.remove(key);
                    return true;
                }
                return false;
            } else if (v1.equals(v2)) {
                WeakValueHashMap.this.remove(key);
                return true;
            } else {
                return false;
            }
        }

        public int size() {
            int j = 0;
            // Counting calls next() after each hasNext(), so every backing entry is counted once.
            for (Iterator i = iterator(); i.hasNext(); i.next()) j++;
            return j;
        }
    }

    /**
     * A weak reference whose equality and hash follow the referent, which lets HashMap compare
     * stored references by the values they point to.
     */
    private static class ValueReference extends WeakReference {
        private Object key;

        /**
         * Untracked, with no key and no queue. It is used only as a probe for containsValue.
         */
        private ValueReference(Object refer) {
            super(refer);
        }

        /**
         * The key is kept so expungeStaleEntries can find the entry once this reference is
         * enqueued.
         */
        private ValueReference(Object key, Object value, ReferenceQueue q) {
            super(value, q);
            this.key = key;
        }

        private static ValueReference create(Object o) {
            if (o == null) {
                return null;
            }
            return new ValueReference(o);
        }

        private static ValueReference createTracked(Object key, Object o, ReferenceQueue q) {
            if (o == null) {
                return null;
            }
            return new ValueReference(key, o, q);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ValueReference)) {
                return false;
            }
            Object refer = get();
            Object anotherRefer = ((ValueReference)o).get();
            // Two references whose referents were both collected compare equal here, since both
            // get() calls return null.
            if (refer == anotherRefer) {
                return true;
            }
            if (refer == null || anotherRefer == null) {
                return false;
            }
            return refer.equals(anotherRefer);
        }

        @Override
        public int hashCode() {
            Object o = get();
            return o == null ? 0 : o.hashCode();
        }
    }
}
