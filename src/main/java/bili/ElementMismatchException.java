package bili;

/**
 * Indicates that an element is not of the expected kind.
 */
public final class ElementMismatchException extends NamedBase {

  /**
   * Constructs a new {@code ElementMismatchException}.
   */
  public ElementMismatchException(String key, String expected) {
    super(buildMessage(key, expected), null);
  }

  /**
   * For key "id" and expected "string", the message is "Element id is not a string".
   */
  private static String buildMessage(String key, String expected) {
    Preconditions.checkNotNull(key, "key");
    Preconditions.checkNotNull(expected, "expected");
    return "Element " + key + " is not a " + expected;
  }
}
