package com.tencent.gamehelper.ui.chat;

import android.view.View;

import bili.DeleteBlackListScene;
import bili.NetEndListener;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Confirm button of the remove-from-blacklist dialog. On success the button offers adding again
 * and the result code goes back to 0.
 */
class CancelBlacklistListener implements View.OnClickListener {
    final PlatformChatSettingActivity activity;
    final CustomDialogFragment dialog;

    CancelBlacklistListener(PlatformChatSettingActivity activity, CustomDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        LegacyNetScene scene = new DeleteBlackListScene(activity.appContact.f_userId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                if (errType == 0 && errCode == 0) {
                    activity.isBlacklisted = false;
                    activity.setButtonText(activity.addBlacklistButton, "加入黑名单");
                    activity.setResult(0, activity.getIntent());
                } else {
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
