/*
 * Declares a frame writer contract: subclasses write each frame together with its marker and
 * finish a marker, while close does nothing unless overridden.
 */
package bili;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class StreamWriter2 implements Closeable {
    public abstract void writeFrame(BaseMarker marker, ByteBuffer buffer) throws IOException;

    @Override
    public void close() throws IOException {
    }

    public abstract void finish(BaseMarker marker) throws IOException;
}
