package bili;

import com.tencent.wegame.common.downloadservice.DownloadTask;

/**
 * Told, on the main thread, how a LocalDownloadService mission goes: it started, its progress
 * rate, and how it ended (succeeded or not, canceled or not).
 */
public interface DownloadTaskListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, int progress);

    void onFinish(DownloadTask task, boolean success, boolean canceled);
}
