/*
 * A Function0 that builds a new Handler on the main looper each time it is invoked; AppGlobals
 * uses it for mainHandler$delegate.
 */
package bili;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainHandlerGetter extends Lambda implements Function0 {
   public static final MainHandlerGetter instance = new MainHandlerGetter();

   @Override
   public Object invoke() {
      return new Handler(Looper.getMainLooper());
   }

   public MainHandlerGetter() {
      super(0);
   }
}
