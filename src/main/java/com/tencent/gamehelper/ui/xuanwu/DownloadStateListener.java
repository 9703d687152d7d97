package com.tencent.gamehelper.ui.xuanwu;

/**
 * Told how XuanWuDownloadAPKManager goes: the update check starting, failing or finding a package
 * to download, and the download's progress, failure and end.
 */
public interface DownloadStateListener {
    void onCheckStart();

    void onCheckFail();

    void onNeedDownload();

    void onDownloadProgress(double byteReceive, double byteTotal);

    void onDownloadError(int state);

    void onDownloadFinish();
}
