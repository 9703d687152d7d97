/*
 * Abstract supplier of a c65 instance through getDispatcher, implemented by subclasses.
 */
package bili;

public abstract class DispatcherProvider {

  public abstract c65 getDispatcher();

}
