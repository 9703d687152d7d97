/*
 * Confirm handler for the retry dialog EnterResultTask shows: it dismisses the dialog and calls
 * switchHall again with the same fragment and sub-hall entry, which starts a new switch request.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.view.CustomDialogFragment;

class RetryClickListener implements View.OnClickListener {

    final EnterResultTask resultTask;
    final CustomDialogFragment dialog;

    RetryClickListener(EnterResultTask task, CustomDialogFragment dialog) {
        this.resultTask = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        EnterCallback callback = resultTask.enterCallback;
        callback.fragment.switchHall(callback.entry);
    }
}
