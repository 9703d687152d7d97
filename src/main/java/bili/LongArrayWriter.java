/*
 * Writes the long array held since construction into the ByteBuf passed to invoke, then returns
 * Unit.INSTANCE.
 */
package bili;

public final class LongArrayWriter extends Lambda2 implements Callback2 {

    /**
     * The array reference is kept as given, so later changes to it show up in the next write.
     */
    public final long[] values;

    @Override
    public Object invoke(Object obj) {
        ByteBuf byteBuf = (ByteBuf) obj;
        Preconditions.checkNotNull(byteBuf, "it");

        // Tag first, then the length and every element
        BiliUtils.writeVariantInt(byteBuf, 21);
        long[] values = this.values;
        Preconditions.checkNotNull(byteBuf, "$this$writeLongs");
        Preconditions.checkNotNull(values, "value");
        BiliUtils.writeVariantInt(byteBuf, values.length);
        // For values {5, 7}: tag 21, count 2, then 5, then 7; an empty array writes only the tag
        // and a count of 0.
        for (long element : values) {
            byteBuf.writeLong(element);
        }
        return Unit.INSTANCE;
    }

    public LongArrayWriter(long[] values) {
        super(1);
        this.values = values;
    }
}
