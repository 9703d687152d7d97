/*
 * Immutable frame holding a header, a type code, a payload array, and a length that is stored
 * apart from the array and not checked against it.
 */
package bili;

public class PayloadFrame extends BaseFrame {
   public final MediaType3 header;
   public final int type;
   public final byte[] payload;
   public final int payloadLength;

   public PayloadFrame(MediaType3 header, int type, byte[] payload, int payloadLength) {
      this.header = header;
      this.type = type;
      this.payload = payload;
      this.payloadLength = payloadLength;
   }
}
