/*
 * Serializes a stored double into a ByteBuf: invoke writes 28 through BiliUtils.writeVariantInt,
 * then the value as a double, and returns Unit.
 */
package bili;

public final class AmountLambda extends Lambda2 implements Callback2 {
    public final double value;

    @Override
    public Object invoke(Object p1) {
        ByteBuf byteBuf = (ByteBuf) p1;
        Preconditions.checkNotNull(byteBuf, "it");
        BiliUtils.writeVariantInt(byteBuf, 28);
        byteBuf.writeDouble(this.value);
        return Unit.INSTANCE;
    }

    public AmountLambda(double value) {
        super(1);
        this.value = value;
    }
}
