/*
 * Sends messages to Android Log at info, debug, error or warn level, always under one fixed tag,
 * and only while the public enabled flag is true.
 */
package bili;

import android.util.Log;

public class HostLog {

  private static String TAG = "WGGetHostByName";

  /**
   * Defaults to false, so every method drops its message until a caller sets this.
   */
  public static boolean enabled;

  public static void info(String log) {

    if (enabled) {
      Log.i(TAG, log);
    }

  }

  public static void debug(String log) {

    if (enabled) {
      Log.d(TAG, log);
    }

  }

  public static void error(String log) {

    if (enabled) {
      Log.e(TAG, log);
    }
  }

  public static void warn(String log) {

    if (enabled) {
      Log.w(TAG, log);
    }

  }

}
