/*
 * Immutable 128-bit id held as two longs. Ordering compares the high half first and then the low
 * half, using signed long comparison. Equality and hashing use both halves, and toString writes
 * them as 32 hex characters.
 */
package bili;

/**
 * An immutable 128-bit {@code TraceId}.
 */
public final class TraceId implements Comparable<TraceId> {
    public final long high;
    public final long low;

    @Override
    public int compareTo(TraceId that) {
        // The comparison is signed, so a half equal to -1 (all bits set) sorts before 0.
        if (high == that.high) {
            return low == that.low ? 0 : low < that.low ? -1 : 1;
        }
        return high < that.high ? -1 : 1;
    }

    @Override
    public String toString() {
        // Each long fills 16 hex characters: high at offset 0 and low at offset 16.
        char[] chars = new char[32];
        HexFormatter.writeLongHex(high, chars, 0);
        HexFormatter.writeLongHex(low, chars, 16);
        return "TraceId{traceId=" + new String(chars) + "}";
    }

    /**
     * Constructor.
     *
     * @param high the first 8 bytes of the identifier.
     * @param low  the last 8 bytes of the identifier.
     */
    public TraceId(long high, long low) {
        this.high = high;
        this.low = low;
    }

    public static final TraceId INVALID = new TraceId(0, 0);

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TraceId)) {
            return false;
        }

        TraceId that = (TraceId) obj;
        return this.high == that.high && this.low == that.low;
    }

    public int hashCode() {
        int result = 1;
        // Each half folds its upper 32 bits into its lower 32 bits with XOR, the same way
        // Long.hashCode does. For example, high = 1L << 32 contributes 1.
        result = 31 * result + (int) (high ^ high >>> 32);
        result = 31 * result + (int) (low ^ low >>> 32);
        return result;
    }
}
