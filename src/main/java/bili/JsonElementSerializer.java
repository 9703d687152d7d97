/*
 * Serializer that hands back a whole JSON element from the decoder instead of mapping it to a
 * typed value. deserialize checks the decoder with BiliUtils.verifyJsonSerializer before casting
 * it to ServiceHost and calling decodeJsonElement. patch always throws UnsupportedUpdateException
 * with the descriptor's serial name.
 */
package bili;

public final class JsonElementSerializer implements KSerializer {

    public static final JsonElementSerializer instance = new JsonElementSerializer();
    public static final SerialDescriptor descriptor = new PrimitiveDescriptor("JsonElementSerializer", null, 2) {

        @Override
        public BaseComponent getKind() {
            return Result2.Failure.INSTANCE;
        }
    };

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object patch(Decoder decoder, Object old) {
        JsonElementBase oldElement = (JsonElementBase) old;
        Preconditions.checkNotNull(decoder, "decoder");
        Preconditions.checkNotNull(oldElement, "old");
        Preconditions.checkNotNull(decoder, "decoder");
        throw new UnsupportedUpdateException(this.getDescriptor().getSerialName());
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Preconditions.checkNotNull(decoder, "decoder");
        BiliUtils.verifyJsonSerializer(decoder);
        // The cast relies on the check on the previous line having accepted this decoder.
        Object element = ((ServiceHost) decoder).decodeJsonElement();
        return element;
    }
}
