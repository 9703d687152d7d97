package bili;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes all read calls to the wrapped stream and verifies that at least the
 * expected number of bytes were read if the underlying stream returns -1 (indicating end of data)
 * before the expected number of bytes was read.
 *
 * <p>Note that {@link #available()} will return the expected number of bytes rather than 0 if this
 * number is greater than the result of {@link InputStream#available()} on the wrapped stream, so
 * that callers can verify that at least that number of bytes were available.
 */
public final class ExpectedLengthInputStream extends FilterInputStream {
    private final long expectedLength;
    /**
     * Counted as an int, so totals past Integer.MAX_VALUE overflow.
     */
    private int bytesRead;

    @NonNull
    public static InputStream wrap(@NonNull InputStream inputStream, long expectedLength) {
        return new ExpectedLengthInputStream(inputStream, expectedLength);
    }

    private ExpectedLengthInputStream(@NonNull InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the bytes still expected if that exceeds what the wrapped stream reports.
        // Example: expected 100, read 40, in.available() 10 gives 60. The long result is truncated
        // to int.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // A successful single-byte read counts 1. End of stream passes -1 so the length check
        // runs.
        checkBytesRead(value >= 0 ? 1 : -1 /* bytesRead */);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routed through the three-argument read so every array read is counted.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = super.read(buffer, offset, length);
        return checkBytesRead(bytesRead);
    }

    /**
     * Reaching end of stream before the expected length throws. Reaching it afterwards returns -1
     * normally. Reading more than expected is never an error.
     */
    private int checkBytesRead(int bytesRead) throws IOException {
        if (bytesRead >= 0) {
            this.bytesRead += bytesRead;
        } else if (expectedLength - this.bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + expectedLength
                    + ", but read: " + this.bytesRead);
        }
        return bytesRead;
    }
}
