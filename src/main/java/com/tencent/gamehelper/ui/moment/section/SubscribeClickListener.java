/*
 * Handles taps on a TitleSimpleView's subscribe button. It reads the FeedItem stored on the tapped
 * view and queues a background add-friend request for that item's author, with a FollowCallback
 * attached. It then records click statistics through the title view.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;

import bili.EventTracker;
import bili.GameSceneFactory;
import bili.IdRes2;
import bili.NetSceneQueue;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

class SubscribeClickListener implements View.OnClickListener {

    final TitleSimpleView titleView;

    SubscribeClickListener(TitleSimpleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(IdRes2.Q8);
        // The tag is set by updateSubscribeButton under this same id; a view without a FeedItem
        // there is ignored.
        if (!(tag instanceof FeedItem)) {
            return;
        }

        FeedItem feedItem = (FeedItem) tag;

        long userId = feedItem.f_userId;
        GameSceneFactory.SceneProvider factory = GameSceneFactory.getSceneProvider();
        // Without a scene provider no request is sent, but the click reports below still run.
        if (factory != null) {
            LegacyNetScene netScene = factory.createAddFriendScene(String.valueOf(userId), -1);
            netScene.setCallback(new FollowCallback(this, userId, feedItem));
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }

        if (!(titleView.activity instanceof SingleMomentActivity)) {
            EventTracker.report("600", "23452");
        }

        titleView.reportCircleClick(feedItem);

        titleView.reportMomentClick(feedItem);
    }

}
