/*
 * Base for tasks that tell one optional TaskListener how they end; subclasses report whether they
 * are running and free their resources.
 */
package bili;

import androidx.annotation.CallSuper;

public abstract class AbstractTask<REAL> {
  public TaskListener listener;

  public final void setListener(TaskListener listener) {
    this.listener = listener;
  }

  public abstract boolean isRunning();

  @CallSuper
  public void complete() {
    // With no listener set, complete does nothing beyond what subclasses add.
    if (listener != null) {
      listener.onCompleted(this);
    }
  }

  /**
   * Overrides must call this super method, as CallSuper requires.
   */
  @CallSuper
  public abstract void release();

  public interface TaskListener {
    void onFailed(AbstractTask<?> request);
    void onCancelled(AbstractTask<?> request);
    void onCompleted(AbstractTask<?> request);
  }
}
