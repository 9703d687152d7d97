/*
 * Holds a message value together with its byte form, and adapts map entries that hold such holders
 * so callers see the message value instead. getLazyValue returns the current value and, when none
 * is set, resets bytes to ByteData.EMPTY under the holder's lock. equals, hashCode and toString
 * delegate to that value. LazyFieldIterator wraps an entry iterator and swaps each entry whose
 * value is a LazyFieldHolder for a LazyFieldEntry, whose getValue unwraps the holder and whose
 * setValue puts a new MessageValue into it.
 */
package bili;

import java.util.Iterator;
import java.util.Map;

public class LazyFieldHolder extends LazyFieldBase {
    public MessageValue getLazyValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        if (false) {
                            throw (InvalidProtocolException) null;
                        } else {
                            value = null;
                            bytes = ByteData.EMPTY;
                        }
                    } catch (InvalidProtocolException e) {
                        value = null;
                        bytes = ByteData.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this.getLazyValue().equals(o);
    }

    @Override
    public int hashCode() {
        return getLazyValue().hashCode();
    }

    @Override
    public String toString() {
        return getLazyValue().toString();
    }

    public static class LazyFieldIterator<K> implements Iterator {

        public Iterator<Map.Entry<K, Object>> delegate;

        public LazyFieldIterator(Iterator<Map.Entry<K, Object>> delegate) {
            this.delegate = delegate;
        }

        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        public Object next() {
            Map.Entry entry = this.delegate.next();
            // Entries whose value is not a holder pass through unchanged, so one iteration can
            // yield both raw and wrapped entries.
            return entry.getValue() instanceof LazyFieldHolder ? new LazyFieldEntry(entry) : entry;
        }

        public void remove() {
            this.delegate.remove();
        }
    }

    public static class LazyFieldEntry<K> implements Map.Entry<K, Object> {

        public Map.Entry<K, LazyFieldHolder> entry;

        public LazyFieldEntry(Map.Entry<K, LazyFieldHolder> entry) {
            this.entry = entry;
        }

        public K getKey() {
            return this.entry.getKey();
        }

        public Object getValue() {
            LazyFieldHolder v = this.entry.getValue();
            // A null holder yields null rather than an exception.
            return v == null ? null : v.getLazyValue();
        }

        public Object setValue(Object value) {
            if (value instanceof MessageValue) {
                LazyFieldBase lf = this.entry.getValue();
                MessageValue oldValue = lf.value;
                // Clearing bytes drops the serialized form of the replaced value; the returned
                // oldValue may be null.
                lf.bytes = null;
                lf.value = (MessageValue) value;
                return oldValue;
            } else {
                // Any other type, null included, is rejected, since null fails the instanceof
                // check.
                throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
            }
        }
    }
}
