package bili;

import com.tencent.wegame.common.downloader.Utils;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Delegates to Utils.closeQuietly: null is skipped and an IOException on close is ignored.
     */
    public static void close(Closeable closeable) {
        Utils.closeQuietly(closeable);
    }
}
