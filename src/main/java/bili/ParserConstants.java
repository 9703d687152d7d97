/*
 * Holds a shared Logger and the "-bin" suffix as bytes in CharsetHolder.CHARSET.
 */
package bili;

import java.util.logging.Logger;

public final class ParserConstants {
  public static final Logger logger = Logger.getLogger(ParserConstants.class.getName());
  public static final byte[] binSuffixBytes = "-bin".getBytes(CharsetHolder.CHARSET);
}
