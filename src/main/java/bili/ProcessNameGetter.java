/*
 * Finds the current process name by running MyProcessNameGetter on the main thread, with fallbacks
 * when that call throws.
 */
package bili;

import android.content.Context;

public final class ProcessNameGetter extends Lambda2 implements Function0 {
   public static final ProcessNameGetter instance = new ProcessNameGetter();

   @Override
   public Object invoke() {
      String name;
      try {
         name = (String) BiliUtils.runOnMainThread(MyProcessNameGetter.instance);
      } catch (Throwable e) {
         // fall back to the package name
         Context context = AppGlobals.getApplication();
         // Without an Application, or when its package name is null, CurrentPackageNameProvider is
         // asked instead; a Throwable there propagates, and a null from the first lookup is
         // returned as is.
         if (context != null) {
            name = context.getPackageName();
            if (name != null) {
               return name;
            }
         }

         name = (String) BiliUtils.runOnMainThread(CurrentPackageNameProvider.INSTANCE);
      }

      return name;
   }

   public ProcessNameGetter() {
      super(0);
   }
}
