/*
 * Empty static event-logging hooks: each method, flush included, returns without doing anything.
 */
package bili;

public final class EventReporter4 {

  public static void logEvent(String key) {
  }

  public static void logEventWithArg(String key, Object value) {
  }

  public static void logEventWithArgs(String key, Object value, Object label, Object extra) {
  }

  public static void flush() {
  }
}
