/*
 * Confirm handler of the room-full dialog that SwitchResultTask shows: it dismisses the dialog and
 * calls switchRoom again with the same room entry.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.view.CustomDialogFragment;

class RetryDialogListener implements View.OnClickListener {
    final SwitchResultTask task;
    final CustomDialogFragment dialog;

    RetryDialogListener(SwitchResultTask task, CustomDialogFragment dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        task.callback.fragment.switchRoom(task.callback.item);
    }
}
