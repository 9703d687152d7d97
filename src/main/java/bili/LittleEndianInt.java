/*
 * Wraps an unsigned 32-bit value and converts it to and from four little-endian bytes, least
 * significant byte first.
 */
package bili;

public final class LittleEndianInt implements Cloneable {

    private long value;
    /**
     * Example: the value 0x12345678 gives the bytes 78, 56, 34, 12. Bits above the low 32 are
     * dropped.
     */
    public final byte[] toBytes() {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value & 0xFF00) >> 8);
        b[2] = (byte) ((value & 0xFF0000) >> 16);
        b[3] = (byte) ((value & 0xFF000000L) >> 24);
        return b;
    }

    public final long getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two instances are equal only when their stored long values match.
        return (obj != null) && (obj instanceof LittleEndianInt) && (value == ((LittleEndianInt)obj).getValue());
    }

    @Override
    public final int hashCode() {
        // The cast keeps the low 32 bits, so equal values give equal hashes.
        return (int) value;
    }

    public LittleEndianInt(long l)  {
        value = l;
    }

    public LittleEndianInt(byte[] b) {
        this(b, 0);
    }

    public LittleEndianInt(byte[] b, int offset) {
        // The masks stop sign extension, so the value stays in the range 0 to 4294967295. Reads
        // b[offset] to b[offset + 3].
        value = ((b[offset + 3] << 24) & 0xFF000000L) + ((b[offset + 2] << 16) & 0xFF0000) + ((b[offset + 1] << 8) & 0xFF00) + (b[offset] & 0xFF);
    }

}
