/*
 * Handles a confirm tap by showing a loading dialog and queuing an enter-group scene in the
 * background. The result goes through LoadingRequestCallback to LoadingRequestResultRunnable,
 * which reads this listener's fields to open the chat or handle the error.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import bili.NetEndListener;
import bili.EnterBtGroupScene;
import bili.NetSceneQueue;
import bili.UiStringIds;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingDialog;

class LoadingRequestClickListener implements View.OnClickListener {
    /**
     * Kept so the result runnable can open the chat or run the error handling with the same values
     * the request used.
     */
    final Activity activity; final long groupId; final long roleId; final int sourceType; final long sessionId; final Bundle bundle; final NetEndListener callback; final CustomDialogFragment fragment;
    LoadingRequestClickListener(Activity a, long g, long r, int st, long s, Bundle b, NetEndListener cb, CustomDialogFragment f) {
        this.activity = a; this.groupId = g; this.roleId = r; this.sourceType = st; this.sessionId = s; this.bundle = b; this.callback = cb; this.fragment = f;
    }
    @Override
    public void onClick(View v) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setTips(activity.getString(UiStringIds.loadingTips));
        loadingDialog.show();
        LegacyNetScene netScene = new EnterBtGroupScene(groupId, roleId, sourceType, 1, 0, sessionId);
        netScene.setCallback(new LoadingRequestCallback(this, loadingDialog));
        NetSceneQueue.getInstance().sendInBackground(netScene);
        // The confirm dialog closes right after the request is queued. The loading dialog stays up
        // until the result runnable dismisses it.
        fragment.dismiss();
    }
}
