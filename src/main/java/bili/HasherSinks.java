/*
 * Static one-line helpers that forward each value to the matching Guava Hasher put method and
 * return that call's result typed as PrimitiveSink.
 */
package bili;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HasherSinks {

    public static PrimitiveSink putBoolean(Hasher hasher, boolean value) { return hasher.putBoolean(value);}

    public static PrimitiveSink putByte(Hasher hasher, byte value) { return hasher.putByte(value);}

    /**
     * Guava consumes the buffer's remaining bytes, so its position ends at its limit.
     */
    public static PrimitiveSink putByteBuffer(Hasher hasher, ByteBuffer byteBuffer) { return hasher.putBytes(byteBuffer);}

    public static PrimitiveSink putBytes(Hasher hasher, byte[] bytes) { return hasher.putBytes(bytes);}

    /**
     * Feeds len bytes starting at index off; Guava rejects a range that falls outside the array.
     */
    public static PrimitiveSink putBytesRange(Hasher hasher, byte[] bytes, int off, int len) { return hasher.putBytes(bytes, off, len);}

    public static PrimitiveSink putChar(Hasher hasher, char value) { return hasher.putChar(value);}

    public static PrimitiveSink putDouble(Hasher hasher, double d) { return hasher.putDouble(d);}

    public static PrimitiveSink putFloat(Hasher hasher, float f) { return hasher.putFloat(f);}

    public static PrimitiveSink putInt(Hasher hasher, int i) { return hasher.putInt(i);}

    public static PrimitiveSink putLong(Hasher hasher, long value) { return hasher.putLong(value);}

    public static PrimitiveSink putShort(Hasher hasher, short s) { return hasher.putShort(s);}

    /**
     * putString encodes with the given charset first, so the same text feeds different bytes under
     * different charsets; putUnencodedChars below feeds the chars without any encoding.
     */
    public static PrimitiveSink putString(Hasher hasher, CharSequence charSequence, Charset charset) { return hasher.putString(charSequence, charset);}

    public static PrimitiveSink putUnencodedChars(Hasher hasher, CharSequence charSequence) { return hasher.putUnencodedChars(charSequence);}
}
