/*
 * Handles the leave-seat result by first closing the progress dialog. When both codes are zero and
 * the fragment still has an activity, it queues the seat cleanup on the UI thread. Otherwise it
 * shows the error message as a toast.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

class LeavePositionCallback implements NetEndListener {
    final LeavePositionConfirmListener confirmListener;
    LeavePositionCallback(LeavePositionConfirmListener cl) { this.confirmListener = cl; }
    @Override
    public void onNetEnd(int resultCode, int errorCode, String errorMsg, JSONObject responseObj, Object extraData) {
        confirmListener.clickListener.adapter.fragment.dismissProgressDialog();
        if (resultCode == 0 && errorCode == 0) {
            if (confirmListener.clickListener.adapter.fragment.getActivity() != null) confirmListener.clickListener.adapter.fragment.getActivity().runOnUiThread(new RemoveLeftContactRunnable(this));
        } else {
            confirmListener.clickListener.adapter.fragment.showToast("" + errorMsg);
        }
    }
}
