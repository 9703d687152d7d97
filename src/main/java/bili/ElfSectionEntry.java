/*
 * Reads one fixed-size table entry from a file at a computed offset, using the configured byte
 * order.
 */
package bili;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfSectionEntry extends ElfSection {
    public ElfSectionEntry(RandomAccessReader randomAccessReader, EndianConfig endianConfig, long index)
            throws IOException {
        ByteBuffer order = ByteBuffer.allocate(8);
        order.order(endianConfig.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entry start is base plus index times entry size. With base 64, size 64 and index 2 it is
        // 192, and the fields are read at +0, +8, +16 and +24.
        long offset = endianConfig.baseOffset + index * endianConfig.entrySize;
        this.sectionName = randomAccessReader.readInt(order, offset);
        this.sectionFlags = randomAccessReader.readLong(order, offset + 8);
        this.sectionAddr = randomAccessReader.readLong(order, offset + 16);
        this.sectionOffset = randomAccessReader.readLong(order, offset + 24);
    }
}
