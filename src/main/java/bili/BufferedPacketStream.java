/*
 * Collects written bytes in memory and, on each flush, sends everything buffered so far as one
 * encoded WebSocketFrame. The frame is built with the byte flag 2 and true. It is written to the
 * stream from one of two suppliers, chosen by the constructor used. If no stream can be obtained,
 * the encoded frame is dropped and the buffered bytes are still cleared.
 */
package bili;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class BufferedPacketStream extends ByteArrayOutputStream {
    final StreamSupplier sink;
    final OutputProvider fallbackSink;

    BufferedPacketStream(StreamSupplier streamSupplier) {
        this.sink = streamSupplier;
        this.fallbackSink = null;
    }

    @Override // java.io.OutputStream, java.io.Flushable
    public void flush() throws IOException {
        ByteBuffer packetBuffer;
        // Copying and resetting under the same lock keeps the two steps together. Bytes written
        // while the frame is being encoded or sent go into the next flush rather than being lost
        // or sent twice.
        synchronized (this) {
            packetBuffer = ByteBuffer.wrap(super.toByteArray());
            reset();
        }
        byte[] buildPacket =
                new WebSocketFrame((byte) 2, true, packetBuffer.array()).encode();
        OutputStream out = resolveStream();
        if (null != out) {
            out.write(buildPacket);
            out.flush();
        }
    }

    /**
     * The stream supplier takes precedence over the provider. Each constructor sets exactly one of
     * them, so at most one source is consulted per call.
     */
    OutputStream resolveStream() throws IOException {
        if (null != sink) {
            return sink.getOutputStream();
        } else if (null != fallbackSink) {
            return fallbackSink.getOutputStream();
        } else {
            return null;
        }
    }

    BufferedPacketStream(OutputProvider provider) {
        this.sink = null;
        this.fallbackSink = provider;
    }
}
