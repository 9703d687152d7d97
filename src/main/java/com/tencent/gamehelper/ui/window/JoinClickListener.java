/*
 * Handles the confirm button of the join-circle dialog. When a platform account is available, it
 * either hands off to the answer flow or sends a join request in the background, and
 * JoinNetCallback handles the reply.
 */
package com.tencent.gamehelper.ui.window;

import android.view.View;

import bili.JoinCircleScene;
import bili.PlatformAccountInfo;
import bili.SceneCenter;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;

class JoinClickListener implements View.OnClickListener {

    /**
     * Package-visible so that JoinNetCallback can read the activity and the circle id.
     */
    final CircleGuideDialogActivity activity;
    final CustomDialogFragment dialog;
    final long circleId;

    JoinClickListener(CircleGuideDialogActivity activity, long circleId, CustomDialogFragment dialog) {
        this.activity = activity;
        this.circleId = circleId;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            // When needAnserAndgo returns true it has taken over, so the click returns before the
            // dialog is dismissed.
            if (CircleAnswerManager.getInstance(this.activity).needAnserAndgo(this.activity, this.circleId)) {
                return;
            }
            // Greeting sent with the request, built from the account nickname.
            String msg = "大家好，我是" + account.nickName;
            int currentGame = AccountMgr.getInstance().getCurrentGameId();
            LegacyNetScene sceneSimple = new JoinCircleScene(currentGame, this.circleId, account.userId, msg);
            sceneSimple.setCallback(new JoinNetCallback(this));
            SceneCenter.getInstance().sendInBackground(sceneSimple);
        }
        // Also reached when no account is available, so the dialog still closes.
        this.dialog.dismiss();
    }

}
