/*
 * Runs a Callable and stores its outcome in the task of a TaskCompletionSource2: a result, a
 * cancellation or an exception. The token is checked before the call, so a pending cancel skips
 * the call entirely. Each outcome must be the first one set on the task; if the task is already
 * complete, run throws IllegalStateException.
 */
package bili;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public final class CallableTaskRunner implements Runnable {
  public final CancellationToken task;
  public final TaskCompletionSource2 completionSource;
  public final Callable callable;
  @Override public void run() {
    CancellationToken token = this.task;
    // A null token means the task cannot be cancelled before it starts.
    if (token != null && token.state.isCancellationRequested()) {
      if (!this.completionSource.task.trySetCancelled()) {
        throw new IllegalStateException("Cannot cancel a completed task.");
      }
      return;
    }
    try {
      TaskCompletionSource2 completionSourceLocal = this.completionSource;
      Object result = callable.call();
      if (!completionSourceLocal.task.trySetResult(result)) {
        throw new IllegalStateException("Cannot set the result of a completed task.");
      }
    } catch (CancellationException cancellation) {
      if (!this.completionSource.task.trySetCancelled()) {
        throw new IllegalStateException("Cannot cancel a completed task.");
      }
    } catch (Exception error) {
      if (!this.completionSource.trySetException(error)) {
        throw new IllegalStateException("Cannot set the error on a completed task.");
      }
    }
  }
  public CallableTaskRunner(CancellationToken ct, TaskCompletionSource2 completionSource, Callable callable) {
    this.task = ct;
    this.completionSource = completionSource;
    this.callable = callable;
  }
}
