package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

/**
 * Reply to the settings screen's shield-state request: on success the message-reminder box takes
 * data.shield (1 means checked) and the state is saved locally. On any error the local state stays.
 */
class ContactInfoCallback implements NetEndListener {
    final PlatformChatSettingActivity activity;

    ContactInfoCallback(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject data, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errType != 0 || errCode != 0 || data == null || activity.tipsCheckBox == null) {
                    return;
                }
                JSONObject dataObj = data.optJSONObject("data");
                if (dataObj != null) {
                    activity.tipsCheckBox.setChecked(dataObj.optInt("shield") == 1);
                    activity.saveNotifyState();
                }
            }
        });
    }
}
