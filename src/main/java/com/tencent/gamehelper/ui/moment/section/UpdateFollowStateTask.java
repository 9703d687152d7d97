/*
 * Applies a successful follow on the UI thread. It marks the followed FeedItem as no longer
 * addable and as showing the followed button, then redraws the title's button from the item that
 * is currently bound.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;

class UpdateFollowStateTask implements Runnable {

    final FollowCallback followCallback;

    UpdateFollowStateTask(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    @Override
    public void run() {
        followCallback.subscribeListener.titleView.tv_subscribe.setVisibility(View.GONE);
        followCallback.feedItem.f_canAdd = 0;
        followCallback.feedItem.showFollowedButton = true;
        // Uses titleView.feedItem rather than the followed item, so if the view was rebound in the
        // meantime the button reflects the newer item.
        followCallback.subscribeListener.titleView.updateSubscribeButton(followCallback.subscribeListener.titleView.feedItem);
    }
}
