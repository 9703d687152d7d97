/*
 * Compresses one ring-file block into the disk log cache on a worker thread, then returns the
 * block to its ring file. Before writing it rotates the log: an empty file only has its stream
 * closed, and a file of 5 MiB (0x500000 bytes) or more is closed and renamed to the previous-log
 * path. The block payload after its 8-byte header goes through the shared deflater, and each
 * compressed chunk is appended through a stream that is opened lazily.
 */
package bili;

import android.util.Log;

import java.io.FileOutputStream;
import java.util.zip.Deflater;

public final class CacheWriteTask implements Runnable {
    public final SubmitTaskFunction holder;
    public final BlockRingFile.Block entry;
    public final BlockRingFile cacheStore;

    @Override
    public final void run() {
        try {
            try {
                long length = holder.owner.diskLogCache.logFile.length();
                if (length <= 0) {
                    DiskLogCache.closeFile(holder.owner.diskLogCache);
                } else if (length >= 0x500000) {
                    DiskLogCache.closeFile(holder.owner.diskLogCache);
                    holder.owner.diskLogCache.logFile.renameTo(holder.owner.diskLogCache.preLogFile);
                }
                Deflater deflater = holder.owner.diskLogCache.deflater;
                BlockRingFile.Block block = entry;
                // remain counts the 8 header bytes too, so a block with remain 108 yields 100
                // payload bytes.
                byte[] _data = new byte[block.remain - 8];
                block.buffer.readBytes(block.offset + 8, _data);
                deflater.setInput(_data);
                while (!holder.owner.diskLogCache.deflater.needsInput()) {
                    // Flush mode 2 is Deflater.SYNC_FLUSH, so each block's output is flushed and
                    // can be inflated without waiting for later blocks.
                    int deflatedSize = holder.owner.diskLogCache.deflater.deflate(holder.owner.diskLogCache.buffer, 0, holder.owner.diskLogCache.buffer.length, 2);
                    FileOutputStream fileOutputStream = holder.owner.diskLogCache.fileOutput;
                    if (fileOutputStream == null) {
                        DiskLogCache diskLogCache = holder.owner.diskLogCache;
                        FileOutputStream fileOutputStream2 = new FileOutputStream(diskLogCache.logFile, true);
                        diskLogCache.fileOutput = fileOutputStream2;
                        fileOutputStream = fileOutputStream2;
                    }
                    fileOutputStream.write(holder.owner.diskLogCache.buffer, 0, deflatedSize);
                }
            } catch (Exception e) {
                Log.w("DayExpiredCache", "Write error, " + entry.blockId, e);
                DiskLogCache.closeFile(holder.owner.diskLogCache);
            }
        } finally {
            // Recycling in finally returns the block even when compression or I/O fails.
            cacheStore.recycleBlock(entry);
        }
    }

    public CacheWriteTask(SubmitTaskFunction holder, BlockRingFile.Block entry, BlockRingFile cacheStore) {
        this.holder = holder;
        this.entry = entry;
        this.cacheStore = cacheStore;
    }
}
