/*
 * Handles the confirm tap of the publish-record dialog. It dismisses the dialog, shows a loading
 * dialog and asks the team requester to publish the record. PublishRecordCallback then starts the
 * group chat when the result is successful.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import bili.NetEndListener;
import bili.ServiceLocator;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingDialog;

class PublishRecordClickListener implements View.OnClickListener {
    final CustomDialogFragment fragment; final Activity activity; final long groupId; final long roleId; final Bundle bundle; final NetEndListener callback; final int sourceType; final long sessionId;
    PublishRecordClickListener(CustomDialogFragment f, Activity a, long g, long r, Bundle b, NetEndListener cb, int st, long s) {
        this.fragment = f; this.activity = a; this.groupId = g; this.roleId = r; this.bundle = b; this.callback = cb; this.sourceType = st; this.sessionId = s;
    }
    @Override
    public void onClick(View v) {
        fragment.dismiss();
        // Read at tap time, so the game that is current at that moment is used.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setTips("正在公开战绩...");
        loadingDialog.show();
        ServiceLocator.TeamRequester teamRequester = ServiceLocator.getTeamRequester();
        // With no current game, 0 is sent as the game id. The 0 and 1 that follow are fixed
        // values.
        if (teamRequester != null) teamRequester.requestTeam(groupId, gameItem != null ? gameItem.f_gameId : 0, 0, 1, new PublishRecordCallback(this, loadingDialog));
    }
}
