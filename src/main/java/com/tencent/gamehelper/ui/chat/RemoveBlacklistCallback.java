package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import org.json.JSONObject;

/**
 * Reply to removing the contact's user from the blacklist. The scene has already dropped the
 * local blacklist record (or shown the error); here the progress goes and, on success, the
 * buttons are worked out again.
 */
class RemoveBlacklistCallback implements NetEndListener {
    final RoleAttributeActivity activity;

    RemoveBlacklistCallback(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetEnd(final int errCode, final int retCode, String msg, JSONObject data, Object userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
                if (errCode == 0 && retCode == 0 && !activity.isFinishing()) {
                    activity.showToast("已解除黑名单");
                    activity.updateButtons();
                }
            }
        });
    }
}
