package bili;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Delegates to IoUtils.close, so null handling and exceptions follow that method.
     */
    public static void close(Closeable closeable) {
        IoUtils.close(closeable);
    }
}
