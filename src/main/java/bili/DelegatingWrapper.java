package bili;

/**
 * An abstract implementation of {@link ExtendedSource} which forwards all its method calls to
 * another {@code ExtendedSource}.
 */
public abstract class DelegatingWrapper implements ExtendedSource {

  /**
   * Called on every forwarded method, so each call reaches whatever delegate is returned at that
   * moment.
   */
  public abstract ExtendedSource getDelegate();

  @Override
  public String toString() {
      // Prints the runtime subclass name plus the delegate's own toString.
      return new ToStringHelper(this.getClass().getSimpleName()).add("delegate", getDelegate()).toString();
  }

  @Override
  public Status getStatus() {
    return getDelegate().getStatus();
  }

  @Override
  public void addListener(ErrorInfo listener) {
    getDelegate().addListener(listener);
  }

  @Override
  public void removeListener(ErrorInfo listener) {
    getDelegate().removeListener(listener);
  }

  @Override
  public Runnable newRunnable(ManagedTransport.Listener listener) {
      return getDelegate().newRunnable(listener);
  }
}
