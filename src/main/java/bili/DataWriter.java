/*
 * Contract for a writer that takes header bytes, a status code and an input stream, then flushes.
 */
package bili;

import java.io.InputStream;

public interface DataWriter {

  void writeHeader(PayloadBytes payloadBytes);
  void writeStatus(int code);
  void writeStream(InputStream stream);
  void flush();
}
