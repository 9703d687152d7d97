/*
 * Serializer for int values that only decodes: deserialize reads an int from the decoder, and
 * serialize throws a SerializerException carrying the INT descriptor's name.
 */
package bili;

public final class ErrorSerializer implements ValueSerializer {
    public static final ErrorSerializer INSTANCE = new ErrorSerializer();
    public static final ValueDescriptor DESCRIPTOR = PrimitiveDescriptors.INT;

    // Encoding is not supported and always fails.
    @Override
    public Object serialize(ValueDecoder decoder, Object value) {
        throw new SerializerException(getDescriptor().getName());
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        return decoder.decodeInt();
    }

    @Override
    public ValueDescriptor getDescriptor() {
        return DESCRIPTOR;
    }
}
