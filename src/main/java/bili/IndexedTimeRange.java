/*
 * Reads the start and end of one time range from an indexed table of 8-byte entries.
 */
package bili;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexedTimeRange extends TimeRange {
    public IndexedTimeRange(RandomAccessReader reader, EndianConfig endianConfig, long offset, int index) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(endianConfig.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is two 4-byte words. Example: offset 100, index 2 reads start at 116 and end
        // at 120.
        long position = offset + 8 * index;
        this.startTime = reader.readWord(buf, position);
        this.endTime = reader.readWord(buf, position + 4);
    }
}
