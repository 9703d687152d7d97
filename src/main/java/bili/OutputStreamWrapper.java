/*
 * Names a transform that wraps an OutputStream and may throw IOException.
 */
package bili;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamWrapper {
    String getName();

    OutputStream wrapOutput(OutputStream os) throws IOException;
}
