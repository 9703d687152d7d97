package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

/**
 * Reply to a message-reminder change. The box has already flipped on the tap: success saves the
 * new state locally, failure flips the box back and shows the server's message.
 */
class NotifyResultCallback implements NetEndListener {
    final PlatformChatSettingActivity activity;

    NotifyResultCallback(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject data, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errType == 0 && errCode == 0) {
                    activity.saveNotifyState();
                } else {
                    activity.tipsCheckBox.setChecked(!activity.tipsCheckBox.isChecked());
                    activity.showToast(errMsg + "");
                }
            }
        });
    }
}
