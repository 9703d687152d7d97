/*
 * Handles the enter-group result on the main thread. It closes the loading dialog, then opens the
 * group chat from the response when both codes are zero. Otherwise it defers to the shared error
 * handling. In either case it passes the raw result to the caller's callback when one was given.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.ui.chat.openblack.OpenBlackSettingActivity;

import org.json.JSONObject;

class LoadingRequestResultRunnable implements Runnable {
    final LoadingRequestCallback cb; final int resultCode; final int errorCode; final JSONObject responseObj; final String errorMsg; final Object extraData;
    LoadingRequestResultRunnable(LoadingRequestCallback cb, int r, int e, JSONObject o, String m, Object d) {
        this.cb = cb; this.resultCode = r; this.errorCode = e; this.responseObj = o; this.errorMsg = m; this.extraData = d;
    }
    @Override
    public void run() {
        cb.dialog.dismiss();
        if (resultCode == 0 && errorCode == 0) {
            LoadingRequestClickListener cl = cb.clickListener;
            OpenBlackChatFragment.openChatFromShare(cl.activity, cl.groupId, cl.roleId, responseObj, cl.bundle);
            // Only a launching settings activity is finished after the chat opens; any other
            // activity stays open.
            if (cb.clickListener.activity instanceof OpenBlackSettingActivity) cb.clickListener.activity.finish();
        } else {
            LoadingRequestClickListener cl = cb.clickListener;
            OpenBlackChatFragment.handleEnterGroupError(cl.activity, cl.groupId, cl.roleId, cl.bundle, cl.sourceType, errorCode, errorMsg, cl.callback, cl.sessionId);
        }
        if (cb.clickListener.callback != null) cb.clickListener.callback.onNetEnd(resultCode, errorCode, errorMsg, responseObj, extraData);
    }
}
