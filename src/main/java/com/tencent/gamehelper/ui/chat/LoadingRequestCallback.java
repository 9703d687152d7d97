/*
 * Receives the enter-group result started by LoadingRequestClickListener and posts all of it to
 * the main handler as a LoadingRequestResultRunnable. The dialog is then closed and the chat
 * opened on the main thread, whatever thread delivers the callback.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;
import bili.AppContext;

import com.tencent.gamehelper.view.LoadingDialog;

import org.json.JSONObject;

class LoadingRequestCallback implements NetEndListener {
    final LoadingRequestClickListener clickListener;
    final LoadingDialog dialog;
    LoadingRequestCallback(LoadingRequestClickListener cl, LoadingDialog d) { this.clickListener = cl; this.dialog = d; }
    @Override
    public void onNetEnd(final int resultCode, final int errorCode, final String errorMsg, final JSONObject responseObj, final Object extraData) {
        // Handle the result on the main thread
        AppContext.getInstance().getMainHandler().post(new LoadingRequestResultRunnable(this, resultCode, errorCode, responseObj, errorMsg, extraData));
    }
}
