/*
 * Returns the running Application from the framework's ActivityThread.currentApplication; any
 * Throwable from that call yields null instead, so callers such as ProcessNameGetter must check
 * for null.
 */
package bili;

import android.app.ActivityThread;
import android.app.Application;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CurrentApplicationGetter extends Lambda implements Function0 {
   public static final CurrentApplicationGetter instance = new CurrentApplicationGetter();

   @Override
   public final Application invoke() {
      Object application;
      try {
         application = ActivityThread.currentApplication();
      } catch (Throwable e) {
         application = null;
      }

      return (Application)application;
   }

   public CurrentApplicationGetter() {
      super(0);
   }
}
