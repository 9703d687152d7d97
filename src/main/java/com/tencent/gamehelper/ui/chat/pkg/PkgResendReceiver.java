package com.tencent.gamehelper.ui.chat.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local receiver for "ACTION_PKG_RESEND_SUCCESS": the red packet screens register one so that a
 * packet re-sent elsewhere closes them.
 */
public abstract class PkgResendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onResend(intent);
    }

    public abstract void onResend(Intent intent);
}
