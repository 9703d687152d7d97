package bili;

/** Indicates invalid data encountered when parsing JSON. */
public final class InvalidJsonException extends NamedBase {
  /**
   * The message reads e.g. "Invalid JSON at 12: bad token", and no cause is attached.
   */
  public InvalidJsonException(int location, String message) {
    super("Invalid JSON at " + location + ": " + message, null);
  }
}
