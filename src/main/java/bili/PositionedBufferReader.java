/*
 * Reads one value from a table entry chosen by index. The byte order comes from the endian config,
 * and the read position is the table offset plus the index times the entry size.
 */
package bili;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按索引读取表项中偏移 44 处的字
 */
public class PositionedBufferReader extends TableEntry {

   public PositionedBufferReader(RandomAccessReader trackOrNull, EndianConfig endianConfig, int table) throws IOException {
       ByteBuffer buffer = ByteBuffer.allocate(8);
       int order;
       if (endianConfig.bigEndian == true) {
           order = 1;
       } else {
           order = 0;
       }
       if (order != 0) {
           buffer.order(ByteOrder.BIG_ENDIAN);
       }else {
           buffer.order(ByteOrder.LITTLE_ENDIAN);
       }
       // For example, tableOffset 64, entrySize 56 and index 2 read at 64 + 112 + 44 = 220, into
       // an 8-byte buffer.
       this.value = trackOrNull.readAt(buffer, endianConfig.tableOffset + table * endianConfig.entrySize + 44L);
   }
}
