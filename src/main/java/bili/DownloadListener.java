package bili;

/**
 * Told how a DownloadTask goes; called on the download's own thread.
 */
public interface DownloadListener {
    void onTaskExtEvent(DownloadTask downloadTask);

    void onTaskPending(DownloadTask downloadTask);

    void onTaskPaused(DownloadTask downloadTask);

    void onTaskSucceed(DownloadTask downloadTask);

    void onTaskFailed(DownloadTask downloadTask);

    void onTaskProgress(DownloadTask downloadTask);
}
