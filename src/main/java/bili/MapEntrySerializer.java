/*
 * Decodes one map entry as a key and a value, using two element serializers and the shared
 * MapEntryDescriptor. Reading goes through the structure returned by decoder.f. It either reads
 * both elements at once or reads one index at a time until the loop ends. Afterwards the structure
 * is closed with remove, and both elements must have been seen. Updating an existing value is not
 * supported and always throws.
 */
package bili;

public final class MapEntrySerializer implements hf4 {
    public final MapEntryDescriptor descriptor;
    public final hf4 keySerializer;
    public final hf4 valueSerializer;

    public MapEntrySerializer(hf4 keySerializer, hf4 valueSerializer) {
        f65.j(keySerializer, "kSerializer");
        f65.j(valueSerializer, "vSerializer");
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        this.descriptor = MapEntryDescriptor.INSTANCE;
    }

    @Override
    public km4 a() {
        return this.descriptor;
    }

    @Override
    public Object b(kb4 decoder) {
        f65.j(decoder, "decoder");
        KeyValueStore2 structure = decoder.f(this.descriptor, new hf4[]{this.keySerializer, this.valueSerializer});
        Object key = null;
        Object value = null;
        boolean hasKey = false;
        boolean hasValue = false;
        while (true) {
            int index = structure.getState(this.descriptor);
            if (index == -2) {
                // both elements are read in order
                f65.j(structure, "decoder");
                key = structure.getValue(this.descriptor, 0, this.keySerializer);
                f65.j(structure, "decoder");
                value = structure.getValue(this.descriptor, 1, this.valueSerializer);
                hasKey = true;
                hasValue = true;
                break;
            } else if (index == -1) {
                break;
            } else if (index == 0) {
                f65.j(structure, "decoder");
                key = structure.getValue(this.descriptor, 0, this.keySerializer);
                hasKey = true;
            } else if (index == 1) {
                f65.j(structure, "decoder");
                value = structure.getValue(this.descriptor, 1, this.valueSerializer);
                hasValue = true;
            } else {
                throw new DecodingException("Invalid index", null);
            }
        }
        // The structure is removed before the missing-element checks, so it is closed even when
        // decoding then fails.
        structure.remove(this.descriptor);
        if (!hasKey) {
            throw new DecodingException("Required key is missing", null);
        }
        if (!hasValue) {
            throw new DecodingException("Required value is missing", null);
        }
        return new z05<>(key, value);
    }

    @Override
    public Object a(kb4 decoder, Object obj) {
        f65.j(decoder, "decoder");
        f65.j(decoder, "decoder");
        // The descriptor is cast to BaseDescriptor only to put its name into the exception.
        throw new UnsupportedUpdateException(((BaseDescriptor) a()).getName());
    }
}
