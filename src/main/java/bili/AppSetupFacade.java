/*
 * Static entry points for the helper library. setDebug switches SwitchableLogger, and setup resets
 * the chat text cache, initializes hook storage, then hands the context and device info to
 * HelperUtils.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

public class AppSetupFacade {

  private static DelegatingLogger.Delegate defaultLogger = new DefaultLogDelegate();

  public static void setDebug(boolean debug) {
    SwitchableLogger.setEnabled(debug);
  }

  public static void setup(@NonNull Context context, DeviceInfoCache deviceInfo) {

    ChatTextCache.reset();
    HookStorage.initialize(context);
    HelperUtils.setImpl(context, deviceInfo);
  }

  /**
   * Calls only HelperUtils.agreePrivacy; nothing set up in setup is released here.
   */
  public static void shutdown() {
    HelperUtils.agreePrivacy();
  }

}
