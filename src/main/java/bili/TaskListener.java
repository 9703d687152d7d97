package bili;

/**
 * Told how a FileDownloadTask goes (created, started, progress, completed, failed); called on the
 * download's own thread.
 */
public interface TaskListener {
    void onTaskCreated(DownloadTask downloadTask);

    void onTaskStarted(DownloadTask downloadTask);

    void onTaskProgress(DownloadTask downloadTask);

    void onTaskCompleted(DownloadTask downloadTask);

    void onTaskFailed(DownloadTask downloadTask);

    void onTaskExtEvent(DownloadTask downloadTask);
}
