/*
 * Runs a follow or unfollow request from a web page on a pool thread. It parses the JSON payload
 * and picks a delete or add scene by the follow flag. It attaches a FollowUserCallback that
 * carries this task, the parsed JSON, the flag and the user id, then queues the scene for
 * background sending. Nothing happens unless injection is normal and the wrapper holds an
 * activity.
 */
package com.tencent.gamehelper.webview;

import bili.AddFriendScene;
import bili.DeleteUserFriendScene;
import bili.NetSceneQueue;
import bili.NumberUtil;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;

import org.json.JSONObject;

class FollowUserTask implements Runnable {
    final JsCommonApi api;
    final String json;

    FollowUserTask(JsCommonApi api, String json) {
        this.api = api;
        this.json = json;
    }

    @Override
    public void run() {
        if (!api.isNormalInjection()) return;
        if (api.mWrapper != null && api.mWrapper.activity != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int follow = jsonObject.optInt("follow");
                long userId = NumberUtil.getLong(jsonObject, "userId");
                // Stays 0 unless the web view is an InfoDetailCalScrollWebView, whose start time
                // is then passed to either scene.
                long startTime = 0;
                if (api.mWebView != null) {
                    if (api.mWebView instanceof InfoDetailCalScrollWebView) {
                        startTime = ((InfoDetailCalScrollWebView) api.mWebView).getStartTime();
                    }
                }
                LegacyNetScene scene;
                // follow == 0 requests an unfollow, anything else a follow
                if (follow == 0) {
                    scene = new DeleteUserFriendScene(userId, 1, startTime);
                } else {
                    // The add scene takes the id as a decimal string, so 42 becomes "42".
                    scene = new AddFriendScene(userId + "", 1, startTime);
                }
                scene.setCallback(new FollowUserCallback(this, jsonObject, follow, userId));
                NetSceneQueue.getInstance().sendInBackground(scene);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
