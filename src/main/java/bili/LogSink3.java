package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A sink for log output. */
public interface LogSink3 {

  /**
   * Log debug.
   *
   * @param tag The log tag
   * @param msg The message
   */
  void d(@NonNull String tag, @NonNull String msg);

  /**
   * Log verbose.
   *
   * @param tag The log tag
   * @param msg The message
   */
  void v(@NonNull String tag, @NonNull String msg);

  /**
   * Log info.
   *
   * @param tag The log tag
   * @param msg The message
   */
  void i(@NonNull String tag, @NonNull String msg);

  /**
   * Log warning.
   *
   * @param tag The log tag
   * @param msg The message
   * @param throwable The throwable
   */
  void w(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);

  /**
   * Log error.
   *
   * @param tag The log tag
   * @param msg The message
   * @param throwable The throwable
   */
  void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);
}
