package bili;

import java.io.Closeable;

/**
 * A source of bytes that can be read into a {@link Buffer2}.
 */
public interface Source2 extends Closeable {

  /**
   * Reads up to `byteCount` bytes from this source into `sink` and returns the number of bytes
   * read.
   */
  long read(Buffer2 sink, long byteCount);

  /** Returns the timeout for this source. */
  Timeout timeout();

  /** Closes this source. */
  @Override void close();
}
