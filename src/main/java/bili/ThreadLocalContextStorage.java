/*
 * Stores the current call context per thread. A thread with nothing attached reports
 * CallContext.ROOT. attach returns the previous context so the caller can pass it back to detach,
 * and callers must pair the two calls in that order.
 */
package bili;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ThreadLocalContextStorage extends CallContext.Storage {
  public static final Logger log =
      Logger.getLogger(ThreadLocalContextStorage.class.getName());

  /**
   * ROOT is never stored; a null entry stands for it.
   */
  public static final ThreadLocal<CallContext> current = new ThreadLocal<>();

  @Override
  public CallContext current() {
    CallContext ctx = current.get();
    if (ctx == null) {
      return CallContext.ROOT;
    }
    return ctx;
  }

  /**
   * The returned value is the context to restore when detaching.
   */
  @Override
  public CallContext attach(CallContext toAttach) {
    CallContext previous = current();
    current.set(toAttach);
    return previous;
  }

  /**
   * A mismatch is logged at SEVERE with a stack trace, but the restore still happens.
   */
  @Override
  public void detach(CallContext toDetach, CallContext toRestore) {
    if (current() != toDetach) {
      log.log(Level.SEVERE, "Context was not attached when detaching", new Throwable().fillInStackTrace());
    }
    current.set(toRestore != CallContext.ROOT ? toRestore : null);
  }
}
