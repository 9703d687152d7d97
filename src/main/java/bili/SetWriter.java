/*
 * Function that writes its captured set into a WriteBuffer as a leading tag, a count and then each
 * element, and returns the NoValue marker.
 */
package bili;

import java.util.Set;

public final class SetWriter extends FunctionBase implements ObjectCallback {
    public final Set $value;

    @Override
    public Object invoke(Object obj) {
        WriteBuffer playerImpl = (WriteBuffer) obj;
        NullChecks.checkNotNullArg(playerImpl, "it");
        // The number 65 is written before the size, so a two-element set produces 65, then 2, then
        // both values in the set's iteration order.
        BufferCodec.writeVariantInt(playerImpl, 65);
        Set value = this.$value;
        NullChecks.checkNotNullArg(playerImpl, "$this$writeSet");
        NullChecks.checkNotNullArg(value, "value");
        // 先写元素个数，再逐个写元素
        BufferCodec.writeVariantInt(playerImpl, value.size());
        for (Object element : value) {
            BufferCodec.writeValue(playerImpl, element);
        }
        return NoValue.INSTANCE;
    }

    public SetWriter(Set set) {
        super(1);
        this.$value = set;
    }
}
