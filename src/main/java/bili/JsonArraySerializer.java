/*
 * Serializer for JSON arrays. deserialize verifies the decoder, reads a list through an
 * element-list serializer built on JsonElementSerializer and wraps that list in a JsonElement. The
 * descriptor is named JsonArray and wraps the element descriptor.
 */
package bili;

import java.util.List;

/**
 * JSON 数组的序列化器；不支持 patch。
 */
public final class JsonArraySerializer implements KSerializer {
    public static final JsonArraySerializer instance = new JsonArraySerializer();

    public static final SerialDescriptor descriptor = new NamedElement("JsonArray", JsonElementSerializer.descriptor);

    @Override
    public Object patch(Decoder decoder, Object o) {
        JsonElement old = (JsonElement) o;
        Checks.checkNotNull(decoder, "decoder");
        Checks.checkNotNull(old, "old");
        Checks.checkNotNull(decoder, "decoder");
        // Every call that passes the null checks ends here, reporting the descriptor's serial
        // name.
        throw new UnsupportedUpdateException(getDescriptor().getSerialName());
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Checks.checkNotNull(decoder, "decoder");
        DecoderVerifier.verify(decoder);
        return new JsonElement((List) new ElementListSerializer<>(JsonElementSerializer.instance).deserialize(decoder));
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
