/*
 * Applies a room-switch result on the main thread. On success it closes the hall overlay if open,
 * links the chosen room to the parent group and binds it. A -30161 subcode opens the same
 * room-full dialog as the hall handler, with a retry button. Any other failure shows the server
 * message.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.CustomDialogFragment;

class SwitchResultTask implements Runnable {
    final SwitchCallback callback;
    final int code;
    final int subCode;
    final String msg;

    SwitchResultTask(SwitchCallback callback, int code, int subCode, String msg) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Does nothing if the fragment has lost its activity or view while the reply was on its
        // way.
        if (callback.fragment.getActivity() == null || callback.fragment.getView() == null) {
            return;
        }
        if (code == 0 && subCode == 0) {
            if (callback.fragment.hallView != null) {
                callback.fragment.toggleHallView();
            }
            MsgInfo.initGroupInfoByGroup(callback.fragment.groupContact, callback.item.contact);
            callback.fragment.bindContact(callback.item.contact);
        } else if (subCode == -30161) {
            CustomDialogFragment dialog;
            dialog = new CustomDialogFragment();
            dialog.setContent("提示");
            dialog.setRichContent("你选择进入的" + callback.item.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
            dialog.setAutoCountdown(true);
            // The dialog countdown uses the fragment's enterDelay, or 60 when that is zero or
            // negative.
            dialog.setCountdown(callback.fragment.enterDelay > 0 ? callback.fragment.enterDelay : 60);
            dialog.setConfirmText("重试");
            dialog.setConfirmListener(new RetryDialogListener(this, dialog));
            dialog.show(callback.fragment.getFragmentManager(), "hall_dialog");
        } else {
            callback.fragment.showToast(msg + "");
        }
    }
}
