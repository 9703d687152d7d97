/*
 * Serializer whose descriptor is ElementDescriptor.LONG. deserialize checks the decoder for null
 * and returns decoder.decodeNothing. serialize casts the value to Number and then always throws
 * UnsupportedUpdateException, naming the descriptor's serial name.
 */
package bili;

public final class NothingSerializer2 implements ValueSerializer {

    public static final NothingSerializer2 INSTANCE = new NothingSerializer2();

    public static final TypeDescriptor descriptor = ElementDescriptor.LONG;

    @Override
    public Object serialize(ValueDecoder decoder, Object obj) {
        ((Number) obj).longValue();
        NullChecks.checkNotNull(decoder, "decoder");
        NullChecks.checkNotNull(decoder, "decoder");
        throw new UnsupportedUpdateException(getDescriptor().getSerialName());
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        NullChecks.checkNotNull(decoder, "decoder");
        return decoder.decodeNothing();
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return descriptor;
    }
}
