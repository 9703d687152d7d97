/*
 * Implements KSerializer over the shared BYTE primitive descriptor. deserialize reads one byte
 * from the decoder and returns it boxed. patch checks the decoder, then throws
 * UnsupportedUpdateException carrying the descriptor's serial name.
 */
package bili;

public final class NothingSerializer implements KSerializer {

    public static final NothingSerializer INSTANCE = new NothingSerializer();
    public static final SerialDescriptor descriptor = PrimitiveDescriptors.BYTE;

    @Override
    public Object patch(Decoder decoder, Object old) {
        Checks.checkNotNullParameter(decoder, "decoder");
        Checks.checkNotNullParameter(decoder, "decoder");
        throw new UnsupportedUpdateException(getDescriptor().getSerialName());
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Checks.checkNotNullParameter(decoder, "decoder");
        return decoder.decodeByte();
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
