/*
 * Parses the three-character ":status" header into an integer and registers that parser under the
 * ":status" key once, when the class is first loaded. Streams built from this class pass their id,
 * listener group and session holder straight to the base stream state.
 */
package bili;

import java.nio.charset.Charset;

public abstract class AbstractStatusStream extends ClientStreamBase.StreamState {
  /**
   * Works in one direction only: header bytes can be parsed, but asking it for bytes throws
   * UnsupportedOperationException.
   */
  public static final MetadataSupport.HeaderMarshaller<Integer> STATUS_MARSHALLER = new MetadataSupport.HeaderMarshaller<Integer>() {
    @Override
    public byte[] toBytes(Integer value) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Integer parseValue(byte[] status) {
      // A value shorter than three bytes is rejected with NumberFormatException, and the message
      // shows the text decoded with the header charset.
      if (status.length < 3) {
        throw new NumberFormatException("Malformed status code " + new String(status, MetadataSupport.HEADER_CHARSET));
      }
      // Only the first three bytes are read, each as a decimal digit, and extra bytes are ignored;
      // the bytes '2','0','4' give 2*100 + 0*10 + 4 = 204.
      return (status[0] - '0') * 100 + (status[1] - '0') * 10 + (status[2] - '0');
    }
  };

  static {
    // Runs once, during class initialization, so the key is registered before any instance is
    // created.
    MetadataSupport.keyOf(":status", STATUS_MARSHALLER);
  }

  public AbstractStatusStream(int streamId, ListenerGroup transportState, SessionHolder2 sessionHolder) {
    super(streamId, transportState, sessionHolder);
    Charset charset = CharsetHolder.DEFAULT_CHARSET;
  }

}
