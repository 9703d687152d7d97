/*
 * Provider that returns a new empty TreeMap with natural key ordering on every get.
 */
package bili;

import java.util.TreeMap;

public class TreeMapFactory implements Provider {
   public TreeMapFactory(ProviderRegistry registry) {
   }

   @Override
   public Object get() {
      return new TreeMap<>();
   }
}
