/*
 * Keeps a memory-mapped file as a ring of eight blocks after a header of HEADER_SIZE bytes; the
 * header stores a head index at byte 4 and a tail index at byte 8. Free blocks wait in pool.
 * submitBlock moves the head and passes a block to the consumer, and recycleBlock moves the tail
 * and puts the block back in the pool. On construction, blocks from tail up to head, which were
 * submitted but not yet recycled, go to the consumer again, and the others go to the pool.
 */
package bili;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

public final class BlockRingFile {
    public final BlockConsumer blockConsumer;
    public final MapByteBuffer buffer;
    public final LinkedBlockingDeque<Block> pool;
    /**
     * Out-of-range values read as 0. submitBlock stores blockId + 1 without wrapping, so after
     * block 7 the stored 8 reads back as 0.
     */
    public final int readHeadIndex() {
        int index = this.buffer.readInt(4);
        boolean value = index >= 0 && 8 > index;
        if (!value) {
            index = 0;
        }
        return index;
    }

    /**
     * An invalid tail falls back to the head index, and that falls back to 0, so a bad tail makes
     * the ring look as if nothing is pending.
     */
    public final int readTailIndex() {
        boolean value;
        int index = this.buffer.readInt(8);
        if (index < 0 || 8 <= index) {
            index = this.buffer.readInt(4);
            value = index >= 0 && 8 > index;
            if (!value) {
                index = 0;
            }
        }
        return index;
    }

    public BlockRingFile(File file, boolean fill, BlockConsumer blockConsumer) {
        super();
        f65.j(file, "file");
        f65.j(blockConsumer, "blockConsumer");
        this.blockConsumer = blockConsumer;
        FileLocker fd = MappedFiles.openMapFile(file, false, 1);
        try {
            int size = fd.size();
            // A file shorter than FILE_SIZE passes its missing range and the fill flag to
            // unlockRange before the full FILE_SIZE range is mapped.
            if (size < FILE_SIZE) {
                fd.unlockRange(size, FILE_SIZE - size, fill);
            }
            // Mask 4: the third argument takes its default value.
            this.buffer = FileLocker.lock$default(fd, 0, FILE_SIZE, false, 4, null);
        } finally {
            MappedFiles.closeQuietly(fd);
        }
        this.pool = new LinkedBlockingDeque<Block>();
        // MAGIC is written at offset 0 on every open, in front of the head and tail ints.
        this.buffer.rewind().put(BlockRingFile.MAGIC);
        int head = this.readHeadIndex();
        int tail = this.readTailIndex();
        // Equal indices mean nothing is pending, so all eight blocks enter the pool in ring order,
        // starting at head.
        if (head == tail) {
            for (int i = 0; i < 8; ++i) {
                int nextId = (head + i) % 8;
                int offset = HEADER_SIZE + BLOCK_SIZE * nextId;
                this.pool.offer(new Block(nextId, offset, this.buffer));
            }
        } else {
            // Example: with head 5 and tail 2, blocks 5, 6, 7, 0 and 1 go to the pool, then 2, 3
            // and 4 are passed to the consumer.
            int nextId = head;
            do {
                int offset = HEADER_SIZE + BLOCK_SIZE * nextId;
                this.pool.offer(new Block(nextId, offset, this.buffer));
            } while ((nextId = (nextId + 1) % 8) != tail);
            do {
                int offset = HEADER_SIZE + BLOCK_SIZE * tail;
                this.blockConsumer.apply(this, new Block(tail, offset, this.buffer));
            } while ((tail = (tail + 1) % 8) != head);
        }
    }

    /**
     * Stores the index after blockId as the tail and clears the block's used count before the block
     * returns to the pool.
     */
    public final void recycleBlock(Block block) {
        f65.j(block, "block");
        // Block 7 wraps the tail to 0.
        int nextId = (block.blockId + 1) % 8;
        this.buffer.writeInt(8, nextId);
        block.remain = 8;
        block.buffer.writeInt(block.offset + 4, 0);
        this.pool.offer(block);
    }

    public static final class Layout {
        public final int getBlockSize() {
            return BLOCK_SIZE;
        }
    }
    /**
     * View of one block. Its first int is set to 1 and its second int holds the used byte count.
     * remain is the next write position, counting the 8-byte block header.
     */
    public static final class Block {

        public final MapByteBuffer buffer;
        public final int blockId;
        public final int offset;
        public int remain;

        public Block(int blockId, int offset, MapByteBuffer buffer) {
            f65.j(buffer, "buffer");
            this.blockId = blockId;
            this.offset = offset;
            this.buffer = buffer;
            remain = 8;
            this.buffer.writeInt(offset, 1);
            int used = this.buffer.readInt(offset + 4);
            // A stored count outside 0 to BLOCK_SIZE - 8 is not used and is cleared by reset().
            int blockSize = BlockRingFile.layout.getBlockSize() - 8;
            boolean invalid = (used < 0 || blockSize < used);
            if (invalid) {
                reset();
            } else {
                remain += used;
            }
        }

        public final void reset() {
            remain = 8;
            this.buffer.writeInt(offset + 4, 0);
        }

        /**
         * Space left after remain; a fresh block reports BLOCK_SIZE - 8.
         */
        public final int remainingBytes() {
            return BLOCK_SIZE - remain;
        }

        @Override
        public String toString() {
            return "Block(id=" + blockId + ",remain=" + remainingBytes() + ")";
        }
    }
    /**
     * Only the head moves here; the block stays out of the pool until recycleBlock, and the
     * consumer's result is cast to a Future.
     */
    public final Future<?> submitBlock(Block block) {
        f65.j(block, "block");
        int nextId = block.blockId + 1;
        this.buffer.writeInt(4, nextId);
        return (Future<?>) this.blockConsumer.apply(this, block);
    }

    public static final int HEADER_SIZE = MapByteBuffer.PAGE_SIZE;

    public static final int BLOCK_SIZE = HEADER_SIZE * 4;
    public static final byte[] MAGIC = new byte[]{66, 76, 79, 71};
    /**
     * One header plus eight blocks of four header sizes gives 33 × PAGE_SIZE bytes. Block n starts
     * at HEADER_SIZE + n × BLOCK_SIZE, so block 2 starts at 9 × PAGE_SIZE.
     */
    public static final int FILE_SIZE = BLOCK_SIZE * 8 + HEADER_SIZE;
    public static final Layout layout = new Layout();
}
