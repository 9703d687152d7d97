package bili;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A {@code TableEntry} whose value is the 4-byte word at offset 28 of the entry.
 */
public class OffsetIntAtom extends TableEntry {
    public OffsetIntAtom(RandomAccessReader raf, EndianConfig header, int row) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order((header.bigEndian) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Byte order comes from the header. For example, tableOffset 64, entrySize 40 and row 2
        // read at 64 + 80 + 28 = 172.
        value = raf.readWord(buffer, header.tableOffset + (row * header.entrySize) + 28L);
    }
}
