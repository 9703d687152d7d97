/*
 * Provides a bounds check for byte ranges, a byte-by-byte range comparison and a shared UTF-8
 * charset.
 */
package bili;

import java.nio.charset.Charset;

public final class RangeChecks {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount gives a negative result when either one is negative.
        // Comparing size - offset with byteCount avoids adding offset + byteCount. Example: size
        // 10, offset 8, byteCount 3 fails because 2 < 3.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }

    /**
     * Does no bounds checks of its own, so callers must pass valid ranges. A byteCount of 0 or
     * less returns true.
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }
}
