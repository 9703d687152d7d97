/*
 * Collects written bytes into fixed-size blocks taken from the cache's block pool and passes each
 * full block to that pool's submitBlock. A block stays in pendingBlock between writes, so later
 * writes keep filling it. Writes, flush and the periodic FlushTask all synchronize on the stream.
 * The task submits a partly filled block on a fixed delay without waiting, while flush waits for
 * the submission to finish. Only array writes are supported.
 */
package bili;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class BlockOutputStream extends OutputStream {
    /**
     * The block being filled, or null when the next write must poll a new one; FlushTask reads and
     * clears it under this stream's lock.
     */
    public BlockRingFile.Block pendingBlock;
    public final DiskLogCache cache;

    @Override
    public void write(int b) {
      // Single-byte writes are not supported and fail with an AssertionError.
      throw new AssertionError();
    }

    @Override
    public void write(byte[] b) throws IOException {
      Preconditions.checkNotNull(b, "b");
        write(b, 0, b.length);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
      Preconditions.checkNotNull(b, "b");
      // i counts the bytes of b already copied; each pass copies as much as fits in the current
      // block, so a long write can span several blocks.
      for (int i = 0; i < len; ) {
        try {
          BlockRingFile.Block retriable = pendingBlock;
          if (retriable == null) {
            // Waits up to 300 ms for a free block; if none arrives, the write fails with
            // IOException, while bytes copied in earlier passes stay in blocks already submitted.
            BlockRingFile.Block block = DiskLogCache.meta(cache).pool.poll(300, TimeUnit.MILLISECONDS);
            if (block == null) {
              throw new IOException("poll over 300ms, skip it");
            }
            Preconditions.checkNotNullValue(block, "queue.poll(300, TimeUnit\u2026intln(\"take $this\")\n    }");
            retriable = block;
            pendingBlock = block;
          }
          int start = off + i;
          int remaining = len - i;
          Preconditions.checkNotNull(b, "b");
          // Example: with 10 bytes left and 4 bytes free in the block, 4 are copied, the full
          // block is submitted, and the next pass polls a new block for the other 6.
          int copy = Math.min(retriable.remainingBytes(), remaining);
          if (copy > 0) {
            retriable.buffer.putBytes(retriable.offset + retriable.position, b, start, copy);
            retriable.position += copy;
          }
          i += copy;
          // update the length field stored at offset + 4
          retriable.buffer.putInt(retriable.offset + 4, retriable.position - 8);
          // A full block is handed off at once and cleared, so the next pass polls a fresh one.
          if (retriable.remainingBytes() <= 0) {
            DiskLogCache.meta(cache).submitBlock(retriable);
            pendingBlock = null;
          }
        } catch (InterruptedException e) {
          throw new IOException(e);
        }
      }
    }

    @Override
    public synchronized void flush() {
      try {
        BlockRingFile.Block retriable = pendingBlock;
        if (retriable != null) {
          final DiskLogCache origin = cache;
          Future<?> future = DiskLogCache.meta(origin).submitBlock(retriable);
          try {
            future.get();
          } catch (InterruptedException e) {
            throw new IOException(e);
          } catch (ExecutionException e1) {
            // An IOException cause is rethrown as is; any other cause is wrapped in an
            // IOException.
            Throwable cause = e1.getCause();
            if (cause != null) {
              throw cause instanceof IOException ? cause : new IOException(cause);
            }
            Preconditions.throwNpe();
            throw null;
          } catch (CancellationException e2) {
            throw new IOException(e2);
          }
          pendingBlock = null;
        }
      } catch (Throwable thrown) {
        // flush declares no checked exception, so the IOException is rethrown unchecked through
        // sneakyThrow.
        throw sneakyThrow(thrown);
      }
    }

    public BlockOutputStream(final DiskLogCache cache, long flushInterval) {
      super();
      this.cache = cache;
      ScheduledExecutorService executor = DiskLogCache.access$getSubmitExecutor$p(cache);
      // The first flush runs after one interval and the next ones run flushInterval milliseconds
      // after each previous run ends, all on the cache's submit executor.
      executor.scheduleWithFixedDelay(new FlushTask(this), flushInterval, flushInterval, TimeUnit.MILLISECONDS);
    }

    // rethrows a checked exception from a method that does not declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
}
