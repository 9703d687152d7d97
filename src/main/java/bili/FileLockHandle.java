package bili;

import java.nio.channels.FileLock;

/**
 * A disposable handle to a locked file.
 */
public final class FileLockHandle implements NoOpCloseable {
  public final FileLock lock;

  /**
   * Create a file lock handle.
   */
  public FileLockHandle(FileLock lock) {
    this.lock = lock;
  }

  @Override
  public void close() {
    // A release failure is rethrown unchecked, so close() needs no throws clause.
    try {
      lock.release();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked at run time, so the original throwable escapes as it is; the return
    // type lets callers write throw.
    throw (T) thrown;
  }
}
