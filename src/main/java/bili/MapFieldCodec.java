/*
 * Sizes, writes and reads one key/value entry of a protobuf map field. Each entry is written
 * length-prefixed under the map's field number, with the key as field 1 and the value as field 2.
 * computeEntrySize and writeEntry compute the body length the same way, and parseEntry reads one
 * entry and puts the pair into the given map. Metadata holds the key and value types with their
 * defaults.
 */
package bili;

import java.io.IOException;

public class MapFieldCodec<K, V> {
    public final Metadata<K, V> metadata;
    public final K defaultKey;
    public final V defaultValue;

    public MapFieldCodec(ga.b keyType, K defaultKey, ga.b valueType, V defaultValue) {
        this.metadata = new Metadata<>(keyType, defaultKey, valueType, defaultValue);
        this.defaultKey = defaultKey;
        this.defaultValue = defaultValue;
    }

    public int computeEntrySize(int field, K key, V value) {
        int size = k9.o(field);
        int componentSize = pt4.a(this.metadata.keyType, 1, key) + pt4.a(this.metadata.valueType, 2, value);
        return size + (k9.x(componentSize) + componentSize);
    }

    public void writeEntry(k9 output, int field, K key, V value) throws IOException {
        output.C(field, 2);
        // This sum must match the one in computeEntrySize, or the length written here and the
        // caller's size for the entry will differ.
        int size = pt4.a(this.metadata.keyType, 1, key) + pt4.a(this.metadata.valueType, 2, value);
        output.E(size);
        pt4.e(output, this.metadata.keyType, 1, key);
        pt4.e(output, this.metadata.valueType, 2, value);
    }

    public void parseEntry(w9<K, V> map, rn4 input, as4 extensionRegistry) throws IOException {
        int length = input.j();
        int oldLimit = input.e(length);
        // Key and value start at the metadata defaults, so an entry that lacks either field stores
        // the default for it.
        K key = this.metadata.defaultKey;
        V value = this.metadata.defaultValue;
        do {
            // Tag 0 ends the entry. A repeated key or value tag is read again over the earlier
            // value. Any other tag goes to input.k, and a false result stops the loop.
            int tag = input.q();
            if (tag == 0) {
                break;
            } else if (tag == ga.a(1, this.metadata.keyType.c)) {
                key = MapFieldCodec.readField(input, extensionRegistry, this.metadata.keyType, key);
            } else if (tag == ga.a(2, this.metadata.valueType.c)) {
                value = MapFieldCodec.readField(input, extensionRegistry, this.metadata.valueType, value);
            } else if (!input.k(tag)) {
                break;
            }
        } while (true);
        // Reached both on tag 0 and when input.k rejects a tag. Either way input.i gets back the
        // value saved before the loop before the pair is stored.
        input.c(0);
        input.i = oldLimit;
        input.r();
        map.put(key, value);
    }

    /**
     * Chooses by the field type's ordinal: 9 rejects groups, 10 merges a nested message through a
     * builder taken from the current value, 13 boxes the int from input.j(), and every other type
     * goes to ga.b in strict mode.
     */
    public static <T> T readField(rn4 input, as4 extensionRegistry, ga.b fieldType, T field) throws IOException {
        switch (fieldType.ordinal()) {
            case 9:
                throw new RuntimeException("Groups are not allowed in maps.");
            case 10: {
                g75.a_2 builder = ((g75) field).d();
                int length = input.j();
                // The field input.j counts nesting depth. It is checked against 100 before
                // reading, raised for the nested read and lowered afterwards, so a message nested
                // 101 levels deep throws r9.
                if (input.j >= 100) {
                    throw new r9("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
                }
                int oldLimit = input.e(length);
                input.j++;
                o9.a_2 messageBuilder = (o9.a_2) builder;
                messageBuilder.i();
                try {
                    messageBuilder.c.g(o9.h.MERGE_FROM_STREAM, input, extensionRegistry);
                } catch (RuntimeException e) {
                    // Unwrap I/O failures raised inside the merge.
                    if (e.getCause() instanceof IOException) {
                        throw (IOException) e.getCause();
                    }
                    throw e;
                }
                input.c(0);
                input.j--;
                input.i = oldLimit;
                input.r();
                return (T) messageBuilder.h();
            }
            case 13: {
                return (T) Integer.valueOf(input.j());
            }
            default: {
                // Static read kept from the original flow; its value is unused.
                int fieldSetMarker = pt4.d;
                return (T) ga.b(input, fieldType, ga.d.STRICT);
            }
        }
    }

    /**
     * Holds the key and value field types with their defaults, read by all three codec paths.
     */
    public static class Metadata<K, V> {
        public final K defaultKey;
        public final ga.b keyType;
        public final V defaultValue;
        public final ga.b valueType;

        public Metadata(ga.b keyType, K defaultKey, ga.b valueType, V defaultValue) {
            this.keyType = keyType;
            this.defaultKey = defaultKey;
            this.valueType = valueType;
            this.defaultValue = defaultValue;
        }
    }
}
