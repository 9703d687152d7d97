/*
 * Handles an enter-group result on the main thread, like the loading-dialog path but hiding the
 * activity's own progress indicator instead. When both codes are zero it opens the group chat from
 * the response; otherwise it runs the shared error handling. Either way it then forwards the raw
 * result to the caller's callback when there is one.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.BaseActivity;

import org.json.JSONObject;

class PostNetResultRunnable implements Runnable {
    final PostNetResultCallback cb;
    final int resultCode;
    final int errorCode;
    final JSONObject responseObj;
    final String errorMsg;
    final Object extraData;

    PostNetResultRunnable(PostNetResultCallback cb, int resultCode, int errorCode, JSONObject responseObj, String errorMsg, Object extraData) {
        this.cb = cb; this.resultCode = resultCode; this.errorCode = errorCode; this.responseObj = responseObj; this.errorMsg = errorMsg; this.extraData = extraData;
    }

    @Override
    public void run() {
        // hideProgress exists only on BaseActivity, so other activities get no progress hiding
        // here.
        if (cb.activity instanceof BaseActivity) ((BaseActivity)cb.activity).hideProgress();
        if (resultCode == 0 && errorCode == 0) {
            OpenBlackChatFragment.openChatFromShare(cb.activity, cb.groupId, cb.roleId, responseObj, cb.bundle);
        } else {
            OpenBlackChatFragment.handleEnterGroupError(cb.activity, cb.groupId, cb.roleId, cb.bundle, cb.sourceType, errorCode, errorMsg, cb.callback, cb.sessionId);
        }
        if (cb.callback != null) cb.callback.onNetEnd(resultCode, errorCode, errorMsg, responseObj, extraData);
    }
}
