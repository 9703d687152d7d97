package com.tencent.mna.ztsdk.api;

/**
 * Told about each step of a download task.
 */
public interface DownloadListener {
    void onWait(DownloadItem item);

    void onStart(DownloadItem item);

    void onProgress(DownloadItem item);

    void onPause(DownloadItem item);

    /** The file is complete at path. */
    void onComplete(String path, DownloadItem item);

    void onFail(int errorCode, String msg, DownloadItem item);

    void onDelete(DownloadItem item);
}
