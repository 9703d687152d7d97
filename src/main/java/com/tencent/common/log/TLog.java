/*
 * Static logging facade over the Mars xlog library. The native libraries load once, when the class
 * initializes, and enableFileAppender opens the file appender and installs Xlog as the backend.
 * Each level method then forwards one finished string to that backend. The format and Throwable
 * overloads build that string first, with String.format or the platform stack-trace text, so the
 * backend only receives plain messages. setLevel maps the facade's Level values onto xlog levels
 * at run time.
 */
package com.tencent.common.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class TLog {
  private static final String TAG = "TLog";
  /**
   * Set by the static initializer; true only when both native libraries loaded without error.
   */
  private static boolean mLibraryLoaded;
  public static void printStackTrace(Throwable throwable) {
    Log.printErrStackTrace("", throwable, "", null);
  }

  public static String getStackTraceString(Throwable throwable) {
    return android.util.Log.getStackTraceString(throwable);
  }

  public static void appenderFlush(boolean isSync) {
    Log.appenderFlush(isSync);
  }

  static {
    try {
      // Loaded in this order before marsxlog. An UnsatisfiedLinkError from either is caught, so
      // class initialization still succeeds and only the flag records the failure.
      System.loadLibrary("c++_shared");
      System.loadLibrary("marsxlog");
      mLibraryLoaded = true;
    } catch (Exception | UnsatisfiedLinkError e) {
      mLibraryLoaded = false;
    }
  }

  public static void enableFileAppender(Context context, boolean debug, String logPrefix, String pubKey) {
    // Zero cache days, alive time and file size; both limits are then skipped below, so xlog keeps
    // its own settings for them.
    enableFileAppender(context, debug, logPrefix, pubKey, 0, 0, 0);
  }

  public static void enableFileAppender(Context context, boolean debug, String logPrefix, String pubKey, int cacheDay,
      long maxAliveTime, long maxFileSize) {
      String storagePath = context.getFilesDir() + "/xlog";

      // A non-positive value leaves this limit unset rather than passing it to xlog.
      if (maxAliveTime > 0) {
        Xlog.setMaxAliveTime(maxAliveTime);
      }

      if (maxFileSize > 0) {
        Xlog.setMaxFileSize(maxFileSize);
      }

      // Debug opens a synchronous appender at DEBUG with console output; otherwise the appender is
      // asynchronous at INFO with the console off.
      if (debug) {
        com.tencent.mars.xlog.Log.setLevel(com.tencent.mars.xlog.Log.LEVEL_DEBUG, true);
        Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeSync, storagePath, logPrefix, pubKey, cacheDay, "");
        Xlog.setConsoleLogOpen(true);
      } else {
        Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, storagePath, logPrefix, pubKey, cacheDay, "");
        Xlog.setConsoleLogOpen(false);
      }

      // Installed after the appender is open, so from here on every Log call in this class writes
      // through Xlog.
      com.tencent.mars.xlog.Log.setLogImp(new Xlog());
  }

  public static void v(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }
  
  public static void f(String tag, String msg) {
    // f has no level of its own and is written as an INFO entry.
    i(tag, msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void v(String tag, String format, Object... args) {
    // A mismatch between the format and its arguments makes String.format throw here, before
    // anything reaches the backend.
    Log.v(tag, String.format(format, args));
  }

  public static void d(String tag, String format, Object... args) {
    Log.d(tag, String.format(format, args));
  }

  public static void i(String tag, String format, Object... args) {
    Log.i(tag, String.format(format, args));
  }

  public static void w(String tag, String format, Object... args) {
    Log.w(tag, String.format(format, args));
  }

  public static void e(String tag, String format, Object... args) {
    Log.e(tag, String.format(format, args));
  }

  public static void i(String tag, String msg, Throwable throwable) {
    // The message and the stack trace are joined by a newline into one INFO entry.
    Log.i(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }

  public static void w(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }

  public static void e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
  }

  public static void e(String tag, Throwable throwable) {
    Log.e(tag, android.util.Log.getStackTraceString(throwable));
  }

  public static void setLevel(Level level) {
    int xlogLevel;
    switch (level) {
      case ALL:
      case VERBOSE:
        xlogLevel = Xlog.LEVEL_VERBOSE;
        break;
      case DEBUG:
        xlogLevel = Xlog.LEVEL_DEBUG;
        break;
      case ERROR:
        xlogLevel = Xlog.LEVEL_ERROR;
        break;
      // Any Level not matched by the cases above maps to xlog INFO.
      default:
        xlogLevel = Xlog.LEVEL_INFO;
        break;
    }

    // This is logged at INFO before the new level takes effect, so whether it is written depends
    // on the previous level.
    i(TAG, "level:" + level + " , xloglevel:" + xlogLevel);

    Xlog.setLogLevel(xlogLevel);
  }
}
