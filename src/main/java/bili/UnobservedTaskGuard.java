/*
 * Holds a DeferredResult until clear is called. If the guard is collected while still holding it,
 * finalize passes the task's error to the global unobserved-exception handler, when one is set.
 */
package bili;

import bolts.UnobservedTaskException;

class UnobservedTaskGuard {

  private DeferredResult<?> task;

  public UnobservedTaskGuard(DeferredResult<?> async) {
    this.task = async;
  }

  public void clear() {
    // Clearing marks the error as observed; after this, finalize reports nothing.
    this.task = null;
  }

  // Reports the task's error if nobody observed it before collection
  protected void finalize() throws Throwable {
    try {
      DeferredResult<?> async = this.task;
      if (async != null) {
        DeferredResult.UnobservedExceptionHandler handler = DeferredResult.getUnobservedExceptionHandler();
        if (handler != null)
          handler.onUnobservedException(async, new UnobservedTaskException(async.getError()));
      }

      return;
    } finally {
      super.finalize();
    }
  }
}
