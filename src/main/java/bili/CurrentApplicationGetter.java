package bili;

import android.app.ActivityThread;
import android.app.Application;

public final class CurrentApplicationGetter extends Lambda2 implements Function0 {
   public static final CurrentApplicationGetter instance = new CurrentApplicationGetter();

   @Override
   public final Application invoke() {
      Object obj;
      try {
         // Any failure of this framework call yields null instead of throwing, so callers must
         // handle null.
         obj = ActivityThread.currentApplication();
      } catch (Throwable e) {
         obj = null;
      }

      return (Application)obj;
   }

   public CurrentApplicationGetter() {
      super(0);
   }
}
