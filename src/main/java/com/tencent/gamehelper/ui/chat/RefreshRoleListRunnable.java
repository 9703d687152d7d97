package com.tencent.gamehelper.ui.chat;

/**
 * Reloads the accounts and roles of ChatRoleSettingActivity after a role or account change.
 */
class RefreshRoleListRunnable implements Runnable {
    final ChatRoleSettingActivity activity;

    RefreshRoleListRunnable(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshRoleData();
    }
}
