/*
 * Declares a named wrapper that decorates an InputStream and may throw IOException.
 */
package bili;

import java.io.IOException;
import java.io.InputStream;

public interface StreamWrapper {

    String getName();

    InputStream wrap(InputStream in) throws IOException;
}
