/*
 * Forwards listener registration and builds toString from the delegate field of
 * DelegatingListenerImpl, reached by casting this, so only that subclass may extend it.
 */
package bili;

public abstract class DelegatingListener implements MessageHandler {
  @Override
  public void register(ListenerRegistry2.Listener listener) {
    ((DelegatingListenerImpl) this).delegate.register(listener);
  }

  @Override
  public String toString() {
    return new ToStringBuilder(getClass().getSimpleName())
        .add("delegate", ((DelegatingListenerImpl) this).delegate)
        .toString();
  }
}
