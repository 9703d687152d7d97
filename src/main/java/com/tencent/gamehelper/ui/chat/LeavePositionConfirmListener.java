/*
 * Runs when the user confirms leaving a seat. It sends a leave-seat request in the background for
 * the current game, the user's own role, the chat and the seat's contact. LeavePositionCallback
 * receives the result.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;

import bili.LeaveSeatRequest;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;

class LeavePositionConfirmListener implements View.OnClickListener {
    final LeavePositionClickListener clickListener; final CustomDialogFragment fragment;
    LeavePositionConfirmListener(LeavePositionClickListener cl, CustomDialogFragment f) { this.clickListener = cl; this.fragment = f; }
    @Override
    public void onClick(View v) {
        // All three are needed because the request reads the game id and own role id from them. If
        // any is missing, the tap does nothing and the dialog stays open.
        if (clickListener.adapter.fragment.presenter != null && clickListener.adapter.fragment.presenter.getSelfContact() != null && clickListener.adapter.fragment.gameItem != null) {
            fragment.dismiss();
            clickListener.adapter.fragment.showProgressDialog("正在离开位置...");
            LegacyNetScene netScene = new LeaveSeatRequest(clickListener.adapter.fragment.gameItem.f_gameId, clickListener.adapter.fragment.presenter.getSelfContact().f_roleId, clickListener.adapter.fragment.chatContactId, clickListener.contact.f_id);
            netScene.setCallback(new LeavePositionCallback(this));
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }
}
