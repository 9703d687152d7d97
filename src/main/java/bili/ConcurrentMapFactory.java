/*
 * Supplies a new, empty ConcurrentHashMap on every get call; the factory argument is ignored.
 */
package bili;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentMapFactory implements InstanceSupplier {

  public ConcurrentMapFactory(ObjectConstructorFactory factory) {
  }

  public Object get() {
    return new ConcurrentHashMap<>();
  }
}
