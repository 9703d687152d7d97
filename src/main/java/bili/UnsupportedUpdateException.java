package bili;

/**
 * Indicates that update operation is not supported for the given class.
 */
public final class UnsupportedUpdateException extends BaseException {

  /**
   * Constructs a new {@code UnsupportedUpdateException} that includes the information about
   * the type being updated.
   *
   * @param className the class name
   */
  public UnsupportedUpdateException(String className) {
    super(buildMessage(className), null, 2);
  }

  /**
   * For "User", the message is "Update is not supported for User".
   */
  private static String buildMessage(String className) {
    Preconditions.checkNotNull(className, "className");
    return "Update is not supported for " + className;
  }
}
