/*
 * Writes one key/value entry to a Buffer2 as the key string, a varint byte size, and then the
 * value's bytes. The value's runtime type picks both a precomputed size and a writer that emits
 * those bytes; the pair is held in a Record. Supported values are null, boxed primitives, String,
 * primitive arrays, Object and String arrays, Set and Map, and anything else is rejected before
 * any bytes are written.
 */
package bili;

import java.util.Map;
import java.util.Set;

public final class KeyValueWriter {
    /**
     * The receiver, key and TagValue wrapper must be non-null, but the wrapped value may be null
     * and is encoded as its own case.
     */
    public static final void writeKV(Buffer2 $receiver, String key, TagValue value) {
        Preconditions.checkNotNullParameter($receiver, "$this$writeKV");
        Preconditions.checkNotNullParameter(key, "key");
        Preconditions.checkNotNullParameter(value, "value");
        Record record;
        Object kc = value.getValue();
        if (kc == null) {
            // A null value takes a single byte and uses a shared writer instance.
            record = new Record<>(Integer.valueOf(1), ConfigureLambda.INSTANCE);
        } else if (kc instanceof String) {
            String s = (String) kc;
            int utf8Count = BiliUtils.utf8Size(s);
            // Size is the UTF-8 length, plus the varint size of that length, plus one, e.g.
            // "héllo" is 6 UTF-8 bytes, so with a 1-byte varint the size is 6+1+1 = 8.
            record = new Record<>(Integer.valueOf((utf8Count + BlkvSizer.varintSize(utf8Count)) + 1), new AppendTextAction(s));
        } else if (kc instanceof Integer) {
            Number number = (Number) kc;
            // Fixed-width values count one byte beyond their width: Integer and Float 4+1, Long
            // and Double 8+1, Short and Character 2+1, Boolean and Byte 1+1.
            record = new Record<>(Integer.valueOf(5), new IntWriter(number.intValue()));
        } else if (kc instanceof Boolean) {
            Boolean bool = (Boolean) kc;
            record = new Record<>(Integer.valueOf(2), new BooleanWriter(bool.booleanValue()));
        } else if (kc instanceof Byte) {
            Number number = (Number) kc;
            record = new Record<>(Integer.valueOf(2), new ByteWriterAction(number.byteValue()));
        } else if (kc instanceof Short) {
            Number number = (Number) kc;
            record = new Record<>(Integer.valueOf(3), new ShortWriter(number.shortValue()));
        } else if (kc instanceof Long) {
            Number number = (Number) kc;
            record = new Record<>(Integer.valueOf(9), new LongWriter(number.longValue()));
        } else if (kc instanceof Float) {
            Number number = (Number) kc;
            record = new Record<>(Integer.valueOf(5), new FloatWriter(number.floatValue()));
        } else if (kc instanceof Double) {
            Number number = (Number) kc;
            record = new Record<>(Integer.valueOf(9), new AmountLambda(number.doubleValue()));
        } else if (kc instanceof Character) {
            Character character = (Character) kc;
            record = new Record<>(Integer.valueOf(3), new CharWriter(character.charValue()));
        } else if (kc instanceof int[]) {
            int[] array = (int[]) kc;
            // Arrays count the varint of the element count, plus one, plus count times element
            // width, e.g. an int[3] with a 1-byte varint is 1+1+12 = 14.
            record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 4), new IntArrayWriter(array));
        } else {
            if (kc instanceof byte[]) {
                byte[] array = (byte[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 1), new ByteArrayWriter(array));
            } else if (kc instanceof boolean[]) {
                boolean[] array = (boolean[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length), new BooleanArrayWriter(array));
            } else if (kc instanceof long[]) {
                long[] array = (long[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 8), new LongArrayWriter(array));
            } else if (kc instanceof short[]) {
                short[] array = (short[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 2), new ShortArrayWriter(array));
            } else if (kc instanceof float[]) {
                float[] array = (float[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 4), new FloatArrayWriter(array));
            } else if (kc instanceof double[]) {
                double[] array = (double[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 8), new DoubleArrayWriter(array));
            } else if (kc instanceof char[]) {
                char[] array = (char[]) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.varintSize(array.length) + 1 + array.length * 2), new CharArrayWriter(array));
            } else if (kc instanceof Object[]) {
                Object[] array = (Object[]) kc;
                // Only an array whose component type is exactly String takes the string path; an
                // Object[] that merely holds strings uses the generic object writer.
                if (Preconditions.isSameClass(array.getClass().getComponentType(), String.class)) {
                    String[] strings = (String[]) kc;
                    record = new Record<>(Integer.valueOf(BlkvSizer.stringArrayValueSize(strings)), new StringArrayWriter(strings));
                } else {
                    record = new Record<>(Integer.valueOf(BlkvSizer.objectArrayValueSize(array)), new ObjectArrayWriter(array));
                }
            } else if (kc instanceof Set) {
                Set set = (Set) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.setValueSize(set)), new SetWriter(set));
            } else if (kc instanceof Map) {
                Map map = (Map) kc;
                record = new Record<>(Integer.valueOf(BlkvSizer.mapValueSize(map)), new MapWriter(map));
            } else {
                // This throws before the key is written, so an unsupported value leaves the buffer
                // untouched.
                throw new IllegalArgumentException("Unsupported type: " + kc.getClass().getName());
            }
        }
        // The size is written ahead of the value bytes, so it must equal what the chosen writer
        // actually emits.
        int size = ((Number) record.first).intValue();
        Callback2 writer = (Callback2) record.second;
        // Key, then size, then value is the entry layout.
        BiliUtils.writeString($receiver, key);
        BiliUtils.writeVariantInt($receiver, size);
        writer.invoke($receiver);
    }
}
