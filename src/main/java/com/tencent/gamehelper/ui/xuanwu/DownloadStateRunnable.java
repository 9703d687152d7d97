package com.tencent.gamehelper.ui.xuanwu;

import android.view.View;

/**
 * Draws XuanWuFragment for one state of the package: the checking view, the re-check view, the
 * download (or update) button, the progress (value is the percent), the re-download view, or,
 * with the package ready, the enter button (the restart prompt instead when the package was
 * replaced after the game had started in this process).
 */
class DownloadStateRunnable implements Runnable {
    private final XuanWuFragment fragment;
    private final XuanWuDownloadAPKManager.State state;
    private final int value;

    DownloadStateRunnable(XuanWuFragment fragment, XuanWuDownloadAPKManager.State state, int value) {
        this.fragment = fragment;
        this.state = state;
        this.value = value;
    }

    @Override
    public void run() {
        if (fragment.enterButton == null) {
            return;
        }
        final XuanWuDownloadAPKManager manager = XuanWuDownloadAPKManager.getInstance(true);
        fragment.checkingUpdateView.setVisibility(View.GONE);
        fragment.recheckView.setVisibility(View.GONE);
        fragment.downloadOrUpdateButton.setVisibility(View.GONE);
        fragment.downloadProgressLayout.setVisibility(View.GONE);
        fragment.redownloadView.setVisibility(View.GONE);
        fragment.enterButton.setVisibility(View.GONE);
        fragment.restartAppLayout.setVisibility(View.GONE);
        switch (state) {
            case CHECKINGFORUPDATES:
                fragment.checkingUpdateView.setVisibility(View.VISIBLE);
                break;
            case CHECKFAIL:
                fragment.recheckView.setVisibility(View.VISIBLE);
                fragment.retryCheckButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.checkForUpdates();
                    }
                });
                break;
            case NEEDDOWNLOAD:
                fragment.downloadOrUpdateButton.setVisibility(View.VISIBLE);
                fragment.downloadOrUpdateButton.setText(manager.getApkVersionCode() > 0 ? "更新" : "下载");
                fragment.downloadOrUpdateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XuanWuFragment.sDownloadStarted = true;
                        manager.resumeDownload();
                    }
                });
                break;
            case DOWNLOADING:
                fragment.downloadProgressLayout.setVisibility(View.VISIBLE);
                fragment.downloadProgressBar.setProgress(value);
                fragment.downloadProgressText.setText(value + "%");
                break;
            case DOWNLOADFAIL:
                fragment.redownloadView.setVisibility(View.VISIBLE);
                fragment.retryDownloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.resumeDownload();
                    }
                });
                break;
            case DOWNLOADFINISH:
                fragment.updateVersionText();
                if (XuanWuFragment.sInitialized && XuanWuFragment.sDownloadStarted) {
                    fragment.restartAppLayout.setVisibility(View.VISIBLE);
                    fragment.restartAppLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.restartApp();
                        }
                    });
                } else {
                    fragment.enterButton.setVisibility(View.VISIBLE);
                    fragment.enterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.tryEnterGame(false);
                        }
                    });
                }
                break;
        }
    }
}
