/*
 * Handles the result of a sub-hall switch on the handler EnterCallback posts it to, and does
 * nothing once the fragment has lost its activity or view. Success (both codes 0) closes the hall
 * picker if it is open, copies group info from the hall into the chosen contact and enters it.
 * Sub-code -30161 shows a countdown retry dialog whose confirm button is a RetryClickListener that
 * switches again. Any other failure shows the message as a toast.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.CustomDialogFragment;

class EnterResultTask implements Runnable {

    final EnterCallback enterCallback;
    final int code;
    final int subCode;
    final String msg;

    EnterResultTask(EnterCallback enterCallback,
                    int errCode,
                    int subCode,
                    String errMsg) {
        this.enterCallback = enterCallback;
        this.code = errCode;
        this.subCode = subCode;
        this.msg = errMsg;
    }

    @Override
    public void run() {
        if (enterCallback.fragment.getActivity() == null || enterCallback.fragment.getView() == null) {
            return;
        }
        if (code == 0 && subCode == 0) {
            if (enterCallback.fragment.hallView != null) {
                enterCallback.fragment.toggleHallView();
            }
            MsgInfo.initGroupInfoByGroup(enterCallback.fragment.hallContact, enterCallback.entry.contact);
            enterCallback.fragment.enterHallGroup(enterCallback.entry.contact);
        } else if (subCode == -30161) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitle("提示");
            dialog.setContent("你选择进入的" + enterCallback.entry.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
            dialog.setAutoCountdown(true);
            // The countdown uses the server's enterDelay when it is positive and 60 otherwise; for
            // example an enterDelay of 0 gives 60.
            dialog.setCountdown(
                    enterCallback.fragment.enterDelay > 0
                            ? enterCallback.fragment.enterDelay
                            : 60
            );
            dialog.setConfirmText("重试");
            dialog.setConfirmListener(new RetryClickListener(this, dialog));
            dialog.show(enterCallback.fragment.getFragmentManager(), "hall_dialog");
        } else {
            enterCallback.fragment.showToast("" + msg);
        }
    }
}
