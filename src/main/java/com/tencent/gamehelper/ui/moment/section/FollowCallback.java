/*
 * Handles the result of the add-friend request that SubscribeClickListener sends for one feed
 * author. On success it broadcasts a follow-change event carrying the user id. It then hands
 * UpdateFollowStateTask to ThreadPool.runOnUiThread to switch the title's subscribe button and
 * shows a confirmation toast. On failure it only shows the message that came with the response,
 * and it does nothing once the title view's activity is gone.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;

import bili.NetEndListener;
import bili.ActivityUiUtils;
import bili.EventCenter;
import bili.StringIds;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONException;
import org.json.JSONObject;

class FollowCallback implements NetEndListener {

    final SubscribeClickListener subscribeListener;
    final long                   userId;
    final FeedItem               feedItem;

    FollowCallback(SubscribeClickListener subscribeListener, long userId, FeedItem feedItem) {
        this.subscribeListener = subscribeListener;
        this.userId = userId;
        this.feedItem = feedItem;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extraData) {
        Activity uiActivity = ViewUtil.getActivity(subscribeListener.titleView);
        // Checked first, so neither the event nor a toast is produced after the screen hosting the
        // title view has gone away.
        if (ActivityUiUtils.isActivityGone(uiActivity)) return;

        // Both the scene flag and the error code must be zero for the follow to count as
        // successful.
        if (flag == 0 && errCode == 0) {
            try {
                JSONObject followObject = new JSONObject();
                followObject.put("follow", 1);
                followObject.put("userId", userId);
                followObject.put("showFollowedButton", true);
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, followObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when building the event JSON failed, because that exception is only
            // printed.
            ThreadPool.runOnUiThread(new UpdateFollowStateTask(FollowCallback.this));
            TGTToast.showToast(subscribeListener.titleView.getContext().getString(StringIds.B0));
        } else {
            TGTToast.showToast(msg);
        }
    }
}
