/*
 * Provider that returns a new, empty ConcurrentSkipListMap on each get call; the constructor
 * factory argument is not stored.
 */
package bili;

import java.util.concurrent.ConcurrentSkipListMap;

public class ConcurrentSkipListMapFactory implements Provider {
      public ConcurrentSkipListMapFactory(ObjectConstructorFactory constructorFactory) {
      }

      @Override
      public Object get() {
         return new ConcurrentSkipListMap<>();
      }
   }
