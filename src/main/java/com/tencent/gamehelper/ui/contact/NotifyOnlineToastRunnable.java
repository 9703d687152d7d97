/*
 * Shows the outcome of the notify-online request on the main thread: the server message on
 * failure, and a fixed success text otherwise.
 */
package com.tencent.gamehelper.ui.contact;

class NotifyOnlineToastRunnable implements Runnable {
    final NotifyOnlineCallback callback;
    final int code;
    final String msg;
    final int subCode;

    NotifyOnlineToastRunnable(NotifyOnlineCallback notifyOnlineCallback, int code, int subCode, String msg) {
        this.callback = notifyOnlineCallback;
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        // A non-zero error type or a non-zero error code counts as failure, matching the check in
        // NotifyOnlineCallback.
        if (this.code != 0 || this.subCode != 0) {
            FriendContactFragment friendContactFragment = this.callback.listener.fragment;
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            friendContactFragment.showToast("" + this.msg);
            return;
        }
        this.callback.listener.fragment.showToast("设置成功");
    }
}
