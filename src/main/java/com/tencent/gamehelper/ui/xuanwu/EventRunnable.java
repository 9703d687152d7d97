package com.tencent.gamehelper.ui.xuanwu;

/**
 * Runs on the main thread after the selected game changed: the screen is drawn again for the
 * package's current state and version (the event's games are not needed for that).
 */
class EventRunnable implements Runnable {
    private final XuanWuFragment fragment;

    EventRunnable(XuanWuFragment fragment, Object param) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            return;
        }
        new DownloadStateRunnable(fragment, XuanWuDownloadAPKManager.getInstance(true).getState(), 0).run();
    }
}
