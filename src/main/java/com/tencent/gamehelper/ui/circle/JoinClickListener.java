/*
 * Handles the join screen's submit button. It reads the edited text and returns early if
 * CircleAnswerManager's needAnserAndgo returns true. An empty message gets a toast. Otherwise it
 * sends a JoinCircleScene with the current game id, circle id, user id and message. The result
 * goes to a JoinResultCallback, which reads this listener's activity and circleId.
 */
package com.tencent.gamehelper.ui.circle;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import bili.JoinCircleScene;
import bili.PlatformAccountInfo;
import bili.SceneCenter;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.view.TGTToast;

class JoinClickListener implements View.OnClickListener {
    final CircleJoinConfirmActivity activity;
    final long circleId;
    final PlatformAccountInfo account;

    JoinClickListener(CircleJoinConfirmActivity activity, long circleId, PlatformAccountInfo account) {
        this.activity = activity;
        this.circleId = circleId;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        Editable editable = activity.mEditText.getText();
        // A null Editable ends the click with no feedback.
        if (editable == null) {
            return;
        }
        // When this returns true, no join request is sent from here.
        if (CircleAnswerManager.getInstance(activity).needAnserAndgo(activity, circleId)) {
            return;
        } else {
            String msg = editable.toString();
            // Only a zero-length message is rejected; for example, three spaces count as valid and
            // are sent.
            if (TextUtils.isEmpty(msg)) {
                TGTToast.showToast("请输入有效信息");
            } else {
                String myAccountId = account.userId;
                JoinCircleScene scene = new JoinCircleScene(AccountMgr.getInstance().getCurrentGameId(), circleId, myAccountId, msg);
                JoinResultCallback callback = new JoinResultCallback(this);
                scene.setCallback(callback);
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
    }
}
