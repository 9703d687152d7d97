/*
 * Finishes the confirmed removal of an app contact. When the delete-friend request succeeds, it
 * asks again for the stranger list of the current game and removes the contact's user id from a
 * group in the fragment. It reaches the fragment and the contact through the confirm listener's
 * chain of outer references.
 */
package com.tencent.gamehelper.ui.contact;

import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.StrangerListRequest;

import com.tencent.gamehelper.model.GameItem;

import org.json.JSONObject;

class RemoveCallback implements NetEndListener {
    final RemoveConfirmClickListener confirmListener;

    RemoveCallback(RemoveConfirmClickListener removeConfirmClickListener) {
        this.confirmListener = removeConfirmClickListener;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
        if (errType == 0 && errCode == 0) {
            GameItem currentGameItem = this.confirmListener.listener.fragment.getCurrentGameItem();
            // With no current game, the stranger list is requested for game id 0.
            StrangerListRequest strangerListRequest = new StrangerListRequest(currentGameItem == null ? 0 : currentGameItem.f_gameId);
            NetSceneQueue.getInstance().sendInBackground(strangerListRequest);
            AppContactRemoveClickListener appContactRemoveClickListener = this.confirmListener.listener;
            // Passes 4 here, while the stranger-delete path in FriendDeleteCallback passes 5. A
            // failed request skips both this step and the list refresh.
            appContactRemoveClickListener.fragment.removeFriendFromGroup(appContactRemoveClickListener.contact.f_userId, 4);
        }
    }
}
