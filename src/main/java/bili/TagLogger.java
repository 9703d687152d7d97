package bili;

import android.util.Log;

/**
 * Logs all messages to the same tag.
 */
public abstract class TagLogger implements Logger {
  /** The tag to which log messages are sent. */
  public final String tag;

  /**
   * Constructor.
   *
   * @param tag The tag to which log messages are sent.
   */
  public TagLogger(String tag) {
    this.tag = tag;
  }

  @Override
  public Logger log(Throwable th, String message) {
    // The plain message is wrapped so both entry points share logLazy.
    return logLazy(th, new LazyMessage(message));
  }

  @Override
  public Logger logLazy(Throwable th, Function0 lazyMessage) {
    // Every message is logged at WARN priority.
    logLazy(this.tag, Log.WARN, th, lazyMessage);
    return this;
  }

  private final void logLazy(String tag, int priority, Throwable th, Function0 lazyMessage) {
    Object message = lazyMessage.invoke();

    // The stack trace follows the message on a new line; a null throwable adds an empty string.
    String msg = message + "\n"
            + Log.getStackTraceString(th);
    Log.println(priority, tag, msg);
  }
}
