/*
 * Closeable byte sink that exposes write, position, an available count and slicing.
 */
package bili;

import java.io.Closeable;

public interface BufferSink extends Closeable {
   int available();
   void write(byte[] data, int offset, int length);
   int position();
   BufferSink slice(int length);
   @Override
   void close();
}
