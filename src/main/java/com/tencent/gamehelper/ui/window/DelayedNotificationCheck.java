package com.tencent.gamehelper.ui.window;

import android.content.Intent;

/**
 * Runs shortly after the notification-access settings were opened: while the access is still off,
 * the guide that shows the user how to turn it on is laid over the settings.
 */
class DelayedNotificationCheck implements Runnable {
    private final PreventFragment fragment;

    DelayedNotificationCheck(PreventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getContext() != null && !PreventFragment.isNotificationListenerEnabled(fragment.getContext())) {
            fragment.startActivity(new Intent(fragment.getContext(), AuthorityGuideActivity.class));
        }
    }
}
