/*
 * Generic deserializer for collections that are filled through a mutable builder. Subclasses
 * supply the builder, the per-element read and the conversions both ways, and decodeInto drives a
 * composite decoder to fill the builder. Decoded elements go after whatever the starting
 * collection already holds, because each read index is offset by the builder's initial size.
 */
package bili;

import java.util.Arrays;

public abstract class BuilderCollectionSerializer<TElement, TCollection, TBuilder> implements DataSerializer {
    public abstract void ensureCapacity(TBuilder tBuilder, int size);

    public abstract TBuilder emptyBuilder();

    public abstract DataSerializer[] childSerializers();

    public abstract TCollection toCollection(TBuilder tBuilder);

    public abstract TBuilder builderFrom(TCollection tCollection);

    public abstract int sizeOf(TBuilder tBuilder);

    public abstract void readElement(KeyValueStore2 keyValueStore, int index, TBuilder tBuilder, boolean checkIndex);

    public BuilderCollectionSerializer() {
    }

    public BuilderCollectionSerializer(ConstructorMarker marker) {
        this();
    }

    /**
     * Decodes into a fresh collection by converting an empty builder and passing it through
     * decodeInto.
     */
    @Override
    public final TCollection deserialize(ValueDecoder decoder) {
        NullChecks.checkParameter(decoder, "decoder");
        return decodeInto(decoder, toCollection(emptyBuilder()));
    }

    @Override
    public final TCollection decodeInto(ValueDecoder decoder, TCollection collection) {
        NullChecks.checkParameter(decoder, "decoder");
        TBuilder builder = builderFrom(collection);
        // Existing elements keep indices 0 to startIndex-1. For example, a starting collection of
        // 3 elements and a decoded index of 1 write to index 4.
        int startIndex = sizeOf(builder);
        StructureDescriptor structure = descriptor();
        DataSerializer[] serializers = childSerializers();
        KeyValueStore2 composite = decoder.beginComposite(structure, Arrays.copyOf(serializers, serializers.length));
        int size = composite.getInt(descriptor());
        ensureCapacity(builder, size);
        int index;
        while (true) {
            // The loop ends on -1. Any other value except -2 is a single element index, read with
            // index checking enabled.
            index = composite.getState(descriptor());
            if (index != -2) {
                if (index == -1) {
                    break;
                }
                readElement(composite, startIndex + index, builder, true);
            } else {
                // -2: the whole collection is read in one pass, which needs a known size
                boolean sizeKnown = false;
                if (size >= 0) {
                    sizeKnown = true;
                }
                if (sizeKnown) {
                    for (index = 0; index < size; index++) {
                        // Indices here come from the counter, 0 to size-1, so checkIndex is passed
                        // as false.
                        readElement(composite, startIndex + index, builder, false);
                    }
                    break;
                } else {
                    throw new IllegalArgumentException("Size must be known in advance when using READ_ALL".toString());
                }
            }
        }
        // Runs once after the loop on both exit paths, before the builder is converted to the
        // result.
        composite.remove(descriptor());
        return toCollection(builder);
    }
}
