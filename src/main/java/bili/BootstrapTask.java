/*
 * Creates the default adapter at construction and returns DefaultEngineFactory.INSTANCE as its
 * dispatcher.
 */
package bili;

public final class BootstrapTask extends DispatcherProvider {

  public BootstrapTask() {
    BiliUtils.createDefaultAdapter();
  }

  @Override public Dispatcher getDispatcher() {
    return DefaultEngineFactory.INSTANCE;
  }
}
