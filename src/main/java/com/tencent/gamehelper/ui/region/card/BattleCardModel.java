/*
 * Sends add-friend and user-card requests through NetSceneQueue in the background. Each request
 * gets its own NetCallback tagged with an NBScene value, so every completion reaches
 * presenter.dispatchResult together with the tag that tells the presenter which request finished.
 */
package com.tencent.gamehelper.ui.region.card;

import bili.NetEndListener;
import bili.AddFriendScene;
import bili.NetSceneQueue;
import bili.UserCardScene;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class BattleCardModel {

    private BaseBattleCardPresenter presenter;

    public BattleCardModel(BaseBattleCardPresenter presenter) {
        this.presenter = presenter;
    }

    // 请求添加好友
    public void requestAddFriend(long userId, long roleId, long chatSessionId) {
        // The user id is passed as a decimal string, with -1 as the last argument.
        LegacyNetScene scene = new AddFriendScene("" + userId, roleId, chatSessionId, -1);
        scene.setCallback(new NetCallback(NBScene.ADD_FRIEND));
        // The extra flag is set only when both roleId and chatSessionId are positive; a roleId of
        // 0 leaves it unset.
        if (roleId > 0 && chatSessionId > 0) {
            scene.setObject(true);
        }
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    // 请求战场名片
    public void requestUserCard(long gameId, int platId) {
        LegacyNetScene scene = new UserCardScene(gameId, platId);
        scene.setCallback(new NetCallback(NBScene.USER_CARD));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Each callback holds its request's tag and passes every response field through unchanged.
     */
    private class NetCallback implements NetEndListener {

        private NBScene scene;

        public NetCallback(NBScene scene) {
            this.scene = scene;
        }

        @Override
        public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject rsp, Object bussinessData) {
            presenter.dispatchResult(errCode, retCode, errMsg, rsp, bussinessData, scene);
        }
    }

    /**
     * These tags identify which request a result belongs to when it reaches dispatchResult.
     */
    public enum NBScene {
        USER_CARD, // 战场名片
        ADD_FRIEND // 添加好友
    }
}
