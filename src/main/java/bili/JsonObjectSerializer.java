/*
 * Serializer that decodes a JSON object as a map from string keys to JSON elements and wraps that
 * map in a JsonObject. Patching an existing value is not supported and always throws.
 */
package bili;

import java.util.Map;

/**
 * Serializer of {@link JsonObject}.
 */
public final class JsonObjectSerializer implements KSerializer {
    public static final JsonObjectSerializer INSTANCE = new JsonObjectSerializer();
    public static final ElementDescriptor DESCRIPTOR =
            new MapSerialDescriptor("JsonObject", StringSerializer.DESCRIPTOR, JsonElementSerializer.DESCRIPTOR);

    @Override
    public Object patch(Decoder decoder, Object old) {
        throw new UnsupportedUpdateException(getDescriptor().getSerialName());
    }

    @Override
    public Object deserialize(Decoder decoder) {
        // The decoder goes through this helper before decoding; its return value is not used.
        SerializationUtils.asJsonDecoder(decoder);
        return new JsonObject((Map) new MapEntriesSerializer<>(StringSerializer.INSTANCE, JsonElementSerializer.INSTANCE)
                .deserialize(decoder));
    }

    @Override
    public ElementDescriptor getDescriptor() {
        return DESCRIPTOR;
    }
}
