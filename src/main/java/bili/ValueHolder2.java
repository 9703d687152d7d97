package bili;

/**
 * Gets and sets an untyped value and exposes its renderer and listener.
 */
public interface ValueHolder2 {

  Object get();

  void set(Object value);

  ValueRenderer getRenderer();

  ValueListener getListener();
}
