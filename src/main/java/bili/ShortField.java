/*
 * Wraps an int holding two little-endian bytes. It can be built from a byte array, written back as
 * bytes, and compared by value.
 */
package bili;

/**
 * 获取两个bytes数据的类型
 */
public final class ShortField implements Cloneable {
    private int value;

    public ShortField(int value) {
        this.value = value;
    }

    public ShortField(byte[] data) {
        this(data, 0);
    }

    /**
     * The high byte is shifted left 8 and each byte is masked, so signs do not spread. For
     * example, data {0x34, 0x12} gives 0x1234, and {0xFF, 0x00} gives 255, not -1.
     */
    public ShortField(byte[] data, int startPos) {
        //little endian bytes
        this.value = (data[startPos + 1] << 8 & 0xFF00) + (0xFF & data[startPos]);
    }

    /**
     * 转换成字节
     *
     * @return byte[]
     */
    public final byte[] toBytes() {
        byte[] result = new byte[2];
        // The low byte is written first. Bits above 16 are dropped, so 0x12345 becomes {0x45,
        // 0x23}.
        result[0] = (byte) this.value;
        result[1] = (byte) ((this.value >> 8) & 0xFF);
        return result;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public final boolean equals(Object object) {
        // Two instances are equal when their int values are equal, which matches hashCode
        // returning that same value.
        return ((object != null) && (object instanceof ShortField)
                && (this.value == ((ShortField) object).getValue()));
    }

    @Override
    public final int hashCode() {
        return this.value;
    }
}
