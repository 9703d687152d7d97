/*
 * Handles the server result of deleting a community friend. On success, meaning type and code are
 * both 0, it queues a new fetch of the stranger list for the fragment's game. It reaches the
 * fragment through the confirm listener, its DeleteFriendListener and the helper. A failure does
 * nothing, and the game id falls back to 0 when the fragment has no game.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.StrangerListRequest;

import com.tencent.gamehelper.model.GameItem;

import org.json.JSONObject;

/**
 * Callback for the DeleteUserFriendScene network result.
 */
class DeleteFriendCallback implements NetEndListener {
    private final DeleteFriendConfirmListener confirmListener;

    DeleteFriendCallback(DeleteFriendConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onNetEnd(int type, int code, String msg, JSONObject resp, Object obj) {
        if (type == 0 && code == 0) {
            GameItem cGameItem = confirmListener.listener.helper.fragment.gameItem;
            int gameId = cGameItem != null ? cGameItem.f_gameId : 0;

            StrangerListRequest scene = new StrangerListRequest(gameId);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }
}
