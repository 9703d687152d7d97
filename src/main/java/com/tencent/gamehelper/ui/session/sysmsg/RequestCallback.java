/*
 * Receives the end of a friend-response request and carries the activity, message, choice, tag and
 * clicked button that ApplyResultTask needs.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import android.view.View;

import bili.NetEndListener;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class RequestCallback implements NetEndListener {
    final AddFriendActivity activity;
    final MsgInfo info;
    final boolean approved;
    final AddFriendActivity.RequestTag tag;
    final View view;
    RequestCallback(AddFriendActivity activity, MsgInfo info, boolean approved, AddFriendActivity.RequestTag tag, View view) {
        this.activity = activity;
        this.info = info;
        this.approved = approved;
        this.tag = tag;
        this.view = view;
    }
    @Override
    public void onNetEnd(int errCode, int errorType, String message, JSONObject response, Object extraData) {
        // Progress is hidden on every outcome. Only when both the error code and the error type
        // are 0 is the result applied, on the UI thread because it changes views. Otherwise the
        // server's message is shown in a toast.
        activity.hideProgress();
        if (errCode == 0 && errorType == 0) {
            activity.runOnUiThread(new ApplyResultTask(this));
        } else {
            TGTToast.showToast("" + message);
        }
    }
}
