/*
 * A Function0 that returns the string it was built with; TagLogger.log wraps plain messages in it
 * to reach logLazy.
 */
package bili;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LazyMessage extends Lambda implements Function0 {
   public final String message;

   @Override
   public Object invoke() {
      return this.message;
   }

   public LazyMessage(String message) {
      super(0);
      this.message = message;
   }
}
