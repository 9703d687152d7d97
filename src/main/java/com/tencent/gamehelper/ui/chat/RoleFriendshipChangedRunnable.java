package com.tencent.gamehelper.ui.chat;

/**
 * A role friendship was added, changed or removed: the bottom buttons of the role attribute page
 * are worked out again.
 */
class RoleFriendshipChangedRunnable implements Runnable {
    final RoleAttributeActivity activity;

    RoleFriendshipChangedRunnable(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.updateButtons();
        }
    }
}
