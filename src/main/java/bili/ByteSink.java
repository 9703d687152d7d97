/*
 * Abstract sink that writes part of a byte array and may throw IOException.
 */
package bili;

import java.io.IOException;

public abstract class ByteSink {
    public abstract void write(byte[] buffer, int offset, int length) throws IOException;
}
