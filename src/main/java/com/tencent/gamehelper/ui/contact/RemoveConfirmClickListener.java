/*
 * Runs when the user accepts the removal dialog. It closes the dialog and queues a delete-friend
 * request for the app contact, and RemoveCallback handles the result.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;

import bili.DeleteUserFriendScene;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;

class RemoveConfirmClickListener implements View.OnClickListener {
    final AppContactRemoveClickListener listener;

    RemoveConfirmClickListener(AppContactRemoveClickListener appContactRemoveClickListener) {
        this.listener = appContactRemoveClickListener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener.fragment.confirmDialog != null) {
            this.listener.fragment.confirmDialog.dismiss();
        }
        // The request is sent even when there was no dialog reference to dismiss.
        LegacyNetScene deleteFriendScene2 = new DeleteUserFriendScene(this.listener.contact.f_userId);
        deleteFriendScene2.setCallback(new RemoveCallback(this));
        NetSceneQueue.getInstance().sendInBackground(deleteFriendScene2);
    }
}
