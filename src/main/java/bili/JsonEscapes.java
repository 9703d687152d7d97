package bili;

// Maps the letter after a backslash to the character it stands for.
public final class JsonEscapes {
  /**
   * Valid indexes run 0 to 116 ('t'). Characters not set below map to 0.
   */
  public static final char[] ESCAPE_CHARS = new char[117];

  static {
    for (int i = 0x00; i <= 0x1f; i++) {
      
    }
    ESCAPE_CHARS['b'] = 8;
    ESCAPE_CHARS['t'] = 9;
    ESCAPE_CHARS['n'] = 10;
    ESCAPE_CHARS['f'] = 12;
    ESCAPE_CHARS['r'] = 13;
    ESCAPE_CHARS['/'] = 47;
    ESCAPE_CHARS['"'] = 34;
    ESCAPE_CHARS['\\'] = 92;
  }
}
