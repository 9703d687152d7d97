/*
 * Sends one background request for a recommended user in the current game. On success it turns the
 * reply's data object into a RecommendResult and passes it to the callback. Error codes, null JSON
 * or a missing data object end silently, so each requestRecommendUsers call reaches the callback
 * at most once, and only on success.
 */
package com.tencent.gamehelper.ui.region;

import bili.NetEndListener;
import bili.SceneCenter;
import bili.RecommendUsersScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

/**
 * 请求后端推荐用户接口
 */
public class RecommendUserRequest {
    /**
     * May be null; the reply is then parsed but dropped.
     */
    private final RecommendCallback callback;

    public RecommendUserRequest(RecommendCallback callback) {
        this.callback = callback;
    }

    interface RecommendCallback {
        void onResult(RecommendResult result);
    }
    public void requestRecommendUsers() {
        //获取推荐用户
        LegacyNetScene scene = new RecommendUsersScene(AccountMgr.getInstance().getCurrentGameId());
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject json, Object extraData) {
                // Any nonzero error or return code stops here without calling back, so callers get
                // no signal on failure.
                if(errCode != 0 || retCode != 0 || json == null){
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return;
                }

                RecommendResult result = new RecommendResult();
                result.contact = Contact.parseFromRecommendUser(data);
                result.distance = data.optString("distance");
                // optString and optInt fall back to defaults when a key is missing, so an absent
                // nextTime or countDown reads as 0.
                result.nextTime = data.optInt("nextTime");
                result.countDown = data.optInt("countDown");

                if(callback != null){
                    callback.onResult(result);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    public static class RecommendResult{
        Contact contact;
        String distance;
        public int nextTime;
        public int countDown;
    }
}
