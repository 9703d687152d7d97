/*
 * Carries the network result from NotifyToggleCallback onto the UI thread and shows a toast
 * through the fragment. When type and code are both 0 it shows a fixed success message. Otherwise
 * it shows the server message, with a null msg shown as the text null.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

/**
 * Runnable that posts the toggle-notification result to the UI thread.
 */
class NotifyToggleResultRunnable implements Runnable {
    private final NotifyToggleCallback callback;
    private final int type;
    private final int code;
    private final String msg;

    NotifyToggleResultRunnable(NotifyToggleCallback callback, int type, int code, String msg) {
        this.callback = callback;
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (type == 0 && code == 0) {
            callback.listener.helper.fragment.showToast("设置成功");
        } else {
            callback.listener.helper.fragment.showToast("" + msg);
        }
    }
}
