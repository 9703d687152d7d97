/*
 * Handles the server reply to a follow or unfollow request sent by FollowUserTask. On success it
 * schedules FollowUserToastTask on the main handler and broadcasts the new follow state with the
 * user id. On failure it shows the server message as a toast. It keeps the request JSON and flag
 * so that the delayed task can pick the page callback.
 */
package com.tencent.gamehelper.webview;

import bili.NetEndListener;
import bili.AppContext;
import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONException;
import org.json.JSONObject;

class FollowUserCallback implements NetEndListener {
    final JSONObject requestJson;
    final FollowUserTask task;
    final int followFlag;
    final long userId;

    FollowUserCallback(FollowUserTask task, JSONObject requestJson, int followFlag, long userId) {
        this.task = task;
        this.requestJson = requestJson;
        this.followFlag = followFlag;
        this.userId = userId;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject retJson, Object addition) {
        if (flag == 0 && errCode == 0) {
            // The toast task runs at least 200 ms later, so the change event below is posted
            // before it.
            AppContext.getInstance().getMainHandler().postDelayed(new FollowUserToastTask(this), 200);
            try {
                JSONObject object = new JSONObject();
                object.put("follow", followFlag);
                object.put("userId", userId);
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TGTToast.showToast(msg);
        }
    }
}
