/*
 * Holds shared protocol-buffer helpers: an empty byte array, the UTF-8 and ISO-8859-1 charsets,
 * and random-access list interfaces with a copy method that takes a capacity. The static block
 * checks that a CodedInput over the empty array accepts a zero limit and rethrows any
 * InvalidProtocolException as IllegalArgumentException, which makes class loading fail.
 */
package bili;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.RandomAccess;

public final class ProtoInternal {

    public interface EnumNumber {
        int getNumber();
    }

    public static final byte[] EMPTY_BYTES;
    static {
        EMPTY_BYTES = new byte[0];
        final ByteBuffer empty = ByteBuffer.wrap(EMPTY_BYTES);
        final CodedInput codedInput = new CodedInput(EMPTY_BYTES, 0, 0, false);
        try {
            codedInput.pushLimit(0);
        } catch (InvalidProtocolException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    public interface ProtobufList<E> extends List<E>, RandomAccess {
        ProtobufList<E> mutableCopyWithCapacity(int capacity);
    }

    public interface IntegerList extends ProtobufList<Integer> {
    }
}
