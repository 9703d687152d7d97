package com.tencent.wegame.common.downloadservice;

/**
 * A download that LocalDownloadService runs as a mission: it has an id (by which a caller cancels
 * it), says whether it may be canceled and whether it was, and downloads when executed, telling a
 * ProgressCallback its rate as it goes; execute returns whether it succeeded.
 */
public interface DownloadTask {
    interface ProgressCallback {
        void onProgress(int rate);
    }

    String id();

    boolean isCancelable();

    boolean isCanceled();

    void cancel();

    boolean execute(ProgressCallback callback);
}
