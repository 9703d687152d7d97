package com.tencent.gamehelper.ui.chat;

/**
 * The game friends changed: the role attribute page asks for the role's data again, since
 * whether the user may chat with the role may have changed.
 */
class GameFriendUpdateRunnable implements Runnable {
    final RoleAttributeActivity activity;

    GameFriendUpdateRunnable(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.homePageDataManager != null) {
            activity.homePageDataManager.refresh();
        }
    }
}
