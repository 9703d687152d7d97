/*
 * Serializes an insertion-ordered map of binary keys and values, plus an optional trailing
 * payload, into one byte array. toBytes first adds up the size of every entry to allocate the
 * buffer, then writes a four-byte magic tag, a header int, a one-byte checksum of that header, the
 * entries in map order and finally the extra payload. entries and extraEntry are read twice during
 * the call, so they must not change while it runs.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.LinkedHashMap;
import java.util.Map;

public class EncodedMapWriter {
    /**
     * Shared zero-length body written for an entry whose value is null.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Appended raw after all entries with no length prefix of its own; its size is still counted
     * into the header's size field.
     */
    @Nullable
    public BinaryPayload extraEntry;
    /**
     * Insertion order decides write order; a null value is allowed and is written as a zero-length
     * body.
     */
    @NonNull
    public final LinkedHashMap<BinaryPayload, BinaryPayload> entries = new LinkedHashMap<>();

    @NonNull
    public byte[] toBytes() {
        int totalEntrySize = 0;
        if (hasEntries()) {
            for (Map.Entry<BinaryPayload, BinaryPayload> entry : entries.entrySet()) {
                // per entry: [key size(1)][key bytes][has-more flag and value length(4)][value bytes]
                totalEntrySize += 1 + entry.getKey().size() + 4 + (entry.getValue() != null ? entry.getValue().size() : 0);
            }
        }
        if (extraEntry != null) {
            totalEntrySize += extraEntry.size();
        }
        // [magic(4)][has-entries flag and size(4)][header checksum(1)][entries][extra entry]
        byte[] buffer = new byte[4 + 4 + totalEntrySize + 1];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byte[] magicBytes;
        try {
            magicBytes = "RDIO".getBytes(Charset.forName("UTF-8"));
        } catch (final UnsupportedCharsetException ignored) {
            magicBytes = "RDIO".getBytes(Charset.defaultCharset());
        }
        byteBuffer.put(magicBytes); // magic
        // The low 31 bits hold the entry section size including the extra payload and bit 31 is
        // set when there are entries; two entries totalling 20 bytes give 0x80000014.
        int header = totalEntrySize | (hasEntries() ? 1 : 0) << 31;
        byteBuffer.putInt(header);
        // table-driven checksum over the four header bytes, low byte first
        int[] table = ChecksumTable.TABLE;
        // Each step indexes the table with the previous result XOR the next header byte, starting
        // from 0; for 0x80000014 the bytes fed in are 0x14, 0x00, 0x00, 0x80.
        byteBuffer.put((byte) (table[header >> 24 & 0xff ^ table[table[table[header & 0xff ^ 0] ^ header >> 8 & 0xff] ^ header >> 16 & 0xff]] & 0xff));

        if (hasEntries()) {
            int i = 0;
            int totalCount = entries.size();
            for (Map.Entry<BinaryPayload, BinaryPayload> entry : entries.entrySet()) {
                BinaryPayload key = entry.getKey();
                // Only the low eight bits of the key size survive the cast to byte.
                byteBuffer.put((byte) key.size()); // key size; value is delimited by its length
                byteBuffer.put(key.toBytes());

                BinaryPayload value = entry.getValue();
                byte[] valueBytes = value == null ? EMPTY_BYTES : value.toBytes();
                boolean hasMore = ++i < totalCount;
                // Bit 31 marks that another entry follows; with three entries the first two set it
                // and the last clears it.
                int blobLengthAndType = valueBytes.length | (hasMore ? 1 : 0) << 31;
                byteBuffer.putInt(blobLengthAndType);
                byteBuffer.put(valueBytes);
            }
        }
        if (extraEntry != null) {
            byteBuffer.put(extraEntry.toBytes());
        }

        return buffer;
    }

    /**
     * Decides both the header's top bit and whether the entry section is written at all.
     */
    public final boolean hasEntries() {
        return entries.size() > 0;
    }
}
