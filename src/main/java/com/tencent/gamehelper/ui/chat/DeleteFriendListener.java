package com.tencent.gamehelper.ui.chat;

import android.view.View;

import bili.DeleteUserFriendScene;
import bili.NetEndListener;
import bili.NetSceneQueue;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Confirm button of the delete-friend dialog. On success the screen closes with result code 2,
 * which tells the chat screen that the friend was deleted.
 */
class DeleteFriendListener implements View.OnClickListener {
    final PlatformChatSettingActivity activity;

    DeleteFriendListener(PlatformChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LegacyNetScene scene = new DeleteUserFriendScene(activity.appContact.f_userId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                if (errType == 0 && errCode == 0) {
                    activity.setResult(2, activity.getIntent());
                    activity.finish();
                } else {
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
