/*
 * Listener for the close button of the gift-claim result dialog. A click only dismisses the dialog
 * it was built with.
 */
package com.tencent.gamehelper.ui.signin;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final GiftClaimResultRunnable resultRunnable;

    final Dialog dialog;

    DialogDismissClickListener(GiftClaimResultRunnable resultRunnable, Dialog dialog) {
        this.resultRunnable = resultRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
