/*
 * Deserializer that turns a decoded value into a primitive JSON node. A present string becomes a
 * LiteralValue and a null string becomes NullValue, while an absent value is read through
 * NullValueSerializer. Its descriptor names the type JsonPrimitive with the primitive kind, and
 * patching an existing value throws.
 */
package bili;

public final class JsonPrimitiveSerializer implements Deserializer {
    public static final JsonPrimitiveSerializer INSTANCE = new JsonPrimitiveSerializer();

    public static final class JsonPrimitiveDescriptor extends ClassDescriptor {
        public static final JsonPrimitiveDescriptor INSTANCE = new JsonPrimitiveDescriptor();

        public JsonPrimitiveDescriptor() {
            super("JsonPrimitive", null, 2);
        }

        @Override
        public DescriptorKind getKind() {
            return DescriptorKinds.Primitive.INSTANCE;
        }
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        Preconditions.checkParameterIsNotNull(decoder, "decoder");
        BiliUtils.verifyJsonSerializer(decoder);
        DescribedNode value;
        // decodeNotNullMark picks the branch: true reads a string, false hands off to
        // NullValueSerializer, whose result is cast to DescribedNode.
        if (decoder.decodeNotNullMark()) {
            String jsonValue = decoder.decodeString();
            value = jsonValue == null ? NullValue.INSTANCE : new LiteralValue(jsonValue);
        } else {
            value = (DescribedNode) decoder.decodeSerializableValue(NullValueSerializer.INSTANCE);
        }
        return value;
    }

    // updating an existing primitive is not supported
    @Override
    public Object patch(ValueDecoder decoder, Object previous) {
        DescribedNode jsonPrimitive = (DescribedNode) previous;
        Preconditions.checkParameterIsNotNull(decoder, "decoder");
        Preconditions.checkParameterIsNotNull(jsonPrimitive, "old");
        Preconditions.checkParameterIsNotNull(decoder, "decoder");
        // The exception carries the descriptor name, JsonPrimitive.
        throw new UnsupportedUpdateException(((ClassDescriptor) getDescriptor()).getName());
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return JsonPrimitiveDescriptor.INSTANCE;
    }
}
