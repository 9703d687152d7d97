package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.view.View;

import bili.AddBlacklistRequest;
import bili.NetEndListener;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Confirm button of the add-to-blacklist dialog. On success the button offers the removal and the
 * chat screen gets RESULT_OK, which makes it close.
 */
class AddBlacklistListener implements View.OnClickListener {
    final PlatformChatSettingActivity activity;
    final CustomDialogFragment dialog;

    AddBlacklistListener(PlatformChatSettingActivity activity, CustomDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        LegacyNetScene scene = new AddBlacklistRequest(activity.appContact.f_userId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                if (errType == 0 && errCode == 0) {
                    activity.isBlacklisted = true;
                    activity.setButtonText(activity.addBlacklistButton, "取消黑名单");
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                } else {
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
