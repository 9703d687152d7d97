/*
 * Wraps a byte array as a BinaryPayload whose equality and hash depend only on content, so it
 * equals any BinaryPayload implementation holding the same bytes.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class ByteArrayWrapper implements BinaryPayload {
    @NonNull
    public byte[] bytes;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BinaryPayload)) {
            return false;
        }
        int len = bytes.length;
        BinaryPayload binaryPayload = (BinaryPayload) obj;
        if (len != binaryPayload.size()) {
            return false;
        }
        byte[] other = binaryPayload.toBytes();
        return Arrays.equals(bytes, other);
    }

    public ByteArrayWrapper(@NonNull String str) {
        bytes = StringCodec.toBytes(str);
    }

    /**
     * Keeps the given array itself, so later writes to it change equals and hashCode results.
     */
    public ByteArrayWrapper(@NonNull byte[] bs) {
        bytes = bs;
    }

    @Override
    @NonNull
    public byte[] toBytes() {
        return bytes;
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
