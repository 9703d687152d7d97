package com.tencent.gamehelper.download;

/**
 * Told how an ApkDownloader's download goes: the share received so far (0 to 1) of the total
 * bytes, a failure with its error code, or the end.
 */
public interface DownloadListener {
    void onDownloadProgress(double byteReceive, double byteTotal);

    void onDownloadError(int state);

    void onDownloadFinish();
}
