/*
 * Submits the stream's partly filled block without waiting for it and clears it, under the
 * stream's lock so it cannot interleave with a write; does nothing when no block is pending.
 */
package bili;

public final class FlushTask implements Runnable {
    public final BlockOutputStream stream;

    @Override
    public final void run() {
      BlockOutputStream _stream = stream;
      synchronized (_stream) {
        BlockRingFile.Block pendingBlock = _stream.pendingBlock;
        if (pendingBlock != null) {
          DiskLogCache.meta(_stream.cache).submitBlock(pendingBlock);
          _stream.pendingBlock = null;
          return;
        }
      }
    }

    public FlushTask(BlockOutputStream stream) {
      this.stream = stream;
    }
}
