/*
 * Runs when the user confirms deleting a community friend. It closes the confirm dialog, then
 * queues DeleteUserFriendScene with the contact's user id, the fragment's game and the category,
 * and attaches DeleteFriendCallback for the result.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;

import bili.DeleteUserFriendScene;
import bili.EventCenter;
import bili.NetSceneQueue;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Confirmation listener for deleting a community friend.
 */
class DeleteFriendConfirmListener implements View.OnClickListener {
    /**
     * Source of the helper, contact and category chosen when the menu was built.
     * DeleteFriendCallback also goes through this field.
     */
    final DeleteFriendListener listener;

    DeleteFriendConfirmListener(DeleteFriendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener.helper.confirmDialog != null) {
            listener.helper.confirmDialog.dismiss();
        }

        LegacyNetScene scene = new DeleteUserFriendScene(listener.contact.f_userId,
                listener.helper.fragment.gameItem, listener.category);
        scene.setCallback(new DeleteFriendCallback(this));
        NetSceneQueue.getInstance().sendInBackground(scene);
        // ON_DEL_FRIEND is posted right after queuing, before the server answers, so it fires even
        // if the deletion later fails.
        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
    }
}
