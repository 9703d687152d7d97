/*
 * Returns the current process id wrapped in parentheses, such as "(1234)" for pid 1234, through a
 * shared Function0 instance.
 */
package bili;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PidSuffixProvider extends Lambda implements Function0 {

   public static final PidSuffixProvider INSTANCE = new PidSuffixProvider();

   public PidSuffixProvider() {
         super(0);
        }

   @Override
   public Object invoke() {
      return "(" + android.os.Process.myPid() +")";
   }
}
