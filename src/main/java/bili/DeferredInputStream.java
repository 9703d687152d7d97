/*
 * Holds a Payload unread until first use, then serves it either as an InputStream or by writing it
 * whole to an OutputStream. The read paths either encode the payload straight into the caller's
 * array when it fits or copy it once into an in-memory buffer that later reads continue from.
 * writeTo drains whichever form is present and returns its byte count. After either path empties
 * the stream, reads return -1 and writeTo returns 0.
 */
package bili;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DeferredInputStream extends InputStream implements StreamWriter, Marker12 {
    /**
     * Holds the payload bytes once a read could not take them in one go; null until then and again
     * after writeTo drains it.
     */
    public ByteArrayInputStream buffer;
    public final MessageParser<?> owner;
    /**
     * Set by the constructor and cleared as soon as it is written out or copied into buffer, so
     * the two fields never both hold data.
     */
    public Payload source;

    @Override
    public int writeTo(OutputStream stream) throws IOException {
        int i = 0;
        if (this.source != null) {
            i = this.source.size();
            this.source.writeTo(stream);
            this.source = null;
        } else if (this.buffer != null) {
            // Copy the already materialized bytes in chunks
            byte[] chunk = new byte[8192];
            long total = 0L;
            int read;
            while ((read = this.buffer.read(chunk)) != -1) {
                stream.write(chunk, 0, read);
                total += read;
            }
            // Counts only the bytes still left in buffer, e.g. if 3 of 10 were read earlier this
            // returns 7.
            i = (int) total;
            this.buffer = null;
        }
        return i;
    }

    public DeferredInputStream(Payload source, MessageParser<?> owner) {
        this.source = source;
        this.owner = owner;
    }

    /**
     * Before any read this reports the full payload size rather than a buffered remainder.
     */
    public int available() {
        if (this.source != null) {
            return this.source.size();
        }
        return this.buffer != null ? this.buffer.available() : 0;
    }

    public int read() {
        if (this.source != null) {
            // A single-byte read forces the whole payload into a byte array first.
            this.buffer = new ByteArrayInputStream(this.source.toByteArray());
            this.source = null;
        }
        return this.buffer != null ? this.buffer.read() : -1;
    }

    public int read(byte[] dest, int off, int len) throws IOException {
        if (this.source != null) {
            int size = this.source.size();
            // An empty payload ends the stream at once instead of building an empty buffer.
            if (size == 0) {
                this.buffer = null;
                this.source = null;
                return -1;
            } else if (len >= size) {
                CodedOutput.ArrayEncoder output = new CodedOutput.ArrayEncoder(dest, off, size);
                this.source.writeTo(output);
                // The encoder is bounded to exactly size bytes, so unused space means the payload
                // wrote fewer bytes than size() reported.
                if (output.spaceLeft() != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                this.buffer = null;
                this.source = null;
                return size;
            } else {
                // The request is too small for the whole payload, so it is copied once and this
                // and later calls read on from buffer.
                this.buffer = new ByteArrayInputStream(this.source.toByteArray());
                this.source = null;
            }
        }
        if (this.buffer != null) {
            return this.buffer.read(dest, off, len);
        }
        return -1;
    }
}
