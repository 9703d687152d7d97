package bili;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class keeps track of how many bytes were read from it.
 */
public class CountingInputStream extends InputStream {
    private InputStream wrapped;

    /**
     * Only bytes actually returned are counted; -1 at end of stream is not.
     */
    private int count;

    public CountingInputStream(InputStream in) {
        wrapped = in;
        count = 0;
    }

    /** @return the number of bytes that were read from the wrapped InputStream */
    public int getCount() {
        return this.count;
    }

    /**
     * Bulk reads from the base InputStream call this method per byte, so they are counted too.
     */
    @Override
    public int read() throws IOException {
        int b = wrapped.read();
        if (b != -1) {
            ++count;
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }
}
