/*
 * Closeable response body built on an okio source that subclasses supply. byteStream reads that
 * source as an InputStream, and close shuts it quietly.
 */
package bili;

import java.io.Closeable;
import java.io.InputStream;

public abstract class ResponseBodyBase implements Closeable {
    public abstract okio.BufferedSource source();

    public final InputStream byteStream() {
        return source().inputStream();
    }

    @Override
    public void close() {
        // source() is called again here, so close acts on whatever source() returns at that
        // moment.
        IoUtils.closeQuietly(source());
    }
}
