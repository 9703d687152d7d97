/*
 * Throws InvalidArgumentException with a message formatted from the argument when the condition is
 * false.
 */
package bili;

public final class ArgChecks {

  public static void checkArgument(boolean condition, String message, Object arg) {
    if (!condition) {
      throw new InvalidArgumentException(BiliUtils.format(message, arg));
    }
  }
}
