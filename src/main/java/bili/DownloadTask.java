package bili;

/**
 * One file being fetched by DownloadUtil: its address, where it goes, and its state (pending,
 * running, paused, succeeded or failed).
 */
public class DownloadTask {
    public static final byte STATE_PENDING = 0;
    public static final byte STATE_RUNNING = 1;
    public static final byte STATE_PAUSED = 2;
    public static final byte STATE_SUCCEEDED = 3;
    public static final byte STATE_FAILED = 6;

    public final String url;
    public final String savePath;
    public volatile byte state = STATE_PENDING;
    public volatile long downloadedSize;
    public volatile long totalSize;

    final DownloadListener listener;
    final String md5;
    final boolean md5OfFullFile;
    volatile boolean stopped;
    /** Why the task failed; null until it does. */
    volatile Exception error;

    DownloadTask(String url, String savePath, DownloadListener listener, String md5, boolean md5OfFullFile) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
        this.md5 = md5;
        this.md5OfFullFile = md5OfFullFile;
    }
}
