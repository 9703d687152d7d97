/*
 * close always throws NullPointerException, because throw null raises one.
 */
package bili;

import java.io.Closeable;

public class PlaceholderCloseable implements Closeable {
    @Override
    public void close() {
        throw null;
    }
}
