package com.tencent.gamehelper.ui.xuanwu;

/**
 * XuanWuFragment's listener on the package manager: each report redraws the screen for the
 * manager's state, with the download's percent while it runs and the error code when it failed.
 */
class DownloadListenerImpl implements DownloadStateListener {
    private final XuanWuFragment fragment;

    DownloadListenerImpl(XuanWuFragment fragment) {
        this.fragment = fragment;
    }

    private XuanWuDownloadAPKManager.State state() {
        return XuanWuDownloadAPKManager.getInstance(true).getState();
    }

    @Override
    public void onCheckStart() {
        fragment.onDownloadStateChanged(state(), 0);
    }

    @Override
    public void onCheckFail() {
        fragment.onDownloadStateChanged(state(), 0);
    }

    @Override
    public void onNeedDownload() {
        fragment.onDownloadStateChanged(state(), 0);
    }

    @Override
    public void onDownloadProgress(double byteReceive, double byteTotal) {
        fragment.onDownloadStateChanged(state(), (int) (byteReceive * 100));
    }

    @Override
    public void onDownloadError(int state) {
        fragment.onDownloadStateChanged(state(), state);
    }

    @Override
    public void onDownloadFinish() {
        fragment.onDownloadStateChanged(state(), 100);
    }
}
