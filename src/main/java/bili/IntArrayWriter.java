/*
 * When invoked with a Buffer2, writes the variable-length value 17, then the array length the same
 * way, then each element through writeInt in order.
 */
package bili;

public final class IntArrayWriter extends Lambda2 implements Callback2 {
    public final int[] values;

    @Override
    public Object invoke(Object o) {
        Buffer2 buffer = (Buffer2) o;
        BiliUtils.writeVariantInt(buffer, 17);
        int[] values = this.values;
        BiliUtils.writeVariantInt(buffer, values.length);
        for (int i : values) {
            buffer.writeInt(i);
        }
        return UnitValue.INSTANCE;
    }

    public IntArrayWriter(int[] values) {
        super(1);
        this.values = values;
    }
}
