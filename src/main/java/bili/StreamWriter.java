/*
 * Callback that writes to a stream and returns an int.
 */
package bili;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter {
    int writeTo(OutputStream stream) throws IOException;
}
