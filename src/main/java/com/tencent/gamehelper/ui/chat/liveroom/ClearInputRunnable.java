/*
 * Empties the amount input after a successful charge; run via runOnUiThread so the view is touched
 * on the UI thread.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.widget.EditText;

import bili.IdRes4;

class ClearInputRunnable implements Runnable {

    final ChargeResultCallback callback;

    ClearInputRunnable(final ChargeResultCallback callback) {
        this.callback = callback;
    }

    public void run() {
        final ChargeResultCallback callback = this.callback;
        ((EditText) callback.activity.findViewById(IdRes4.inputCount)).setText("");
    }
}
