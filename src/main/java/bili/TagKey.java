package bili;

public abstract class TagKey {
  private static final int MAX_LENGTH = 255;

  /**
   * Constructs a new {@link TagKey}.
   *
   * <p>Current {@link TagKey} naming requirements are:
   *
   * <ul>
   *   <li>Non-empty.
   *   <li>Valid characters are printable US-ASCII.
   *   <li>Maximum length is 255 characters.
   * </ul>
   *
   * @param name The name of the {@code TagKey}.
   * @return A {@code TagKey}.
   */
  public static TagKey of(String name) {
    // Invalid names are rejected by BiliUtils before any TagKeyImpl is built.
    BiliUtils.checkArgumentFormat(isValid(name), "Invalid TagKey name: %s", name);
    return new TagKeyImpl(name);
  }


  private static boolean isValid(String name) {
    // Length counts UTF-16 chars, limit 255. A null name throws NullPointerException on isEmpty,
    // before the format check.
    return !name.isEmpty() && name.length() <= MAX_LENGTH && BiliUtils.isPrintableAscii(name);
  }

  /**
   * Returns the name of this {@code TagKey}.
   *
   * @return The name of this {@code TagKey}.
   */
  public abstract String getName();
}
