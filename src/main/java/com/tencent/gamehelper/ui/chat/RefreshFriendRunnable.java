package com.tencent.gamehelper.ui.chat;

/**
 * After a friendship change, shows or hides the delete-friend button on the UI thread.
 */
class RefreshFriendRunnable implements Runnable {
    final PlatformChatSettingActivity activity;

    RefreshFriendRunnable(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDelFriendButton();
    }
}
