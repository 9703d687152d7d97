/*
 * Callback that takes a Buffer2, writes 24 through BiliUtils.writeVariantInt, and then writes the
 * byte given at construction.
 */
package bili;

public final class ByteWriterAction extends Lambda2 implements Callback2 {
    public ByteWriterAction(byte b) {
        super(1);
        this.value = b;
    }

    public final byte value;

    @Override
    public Object invoke(Object arg) {
        Buffer2 buffer = (Buffer2) arg;
        NullChecks.checkNotNullValue(buffer, "it");
        BiliUtils.writeVariantInt(buffer, 24);
        buffer.writeByte(value);
        return Unit.INSTANCE;
    }
}
