package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.Toast;

import bili.AddFriendScene;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * The add-friend banner of AppChatFragment: asks the server to add the chat's peer user as a
 * friend. On success the banner is hidden; on failure the server's message is shown.
 */
class AddFriendClickListener implements View.OnClickListener {
    final AppChatFragment fragment;
    final AppFriendShip friendShip;

    AddFriendClickListener(AppChatFragment fragment, AppFriendShip friendShip) {
        this.fragment = fragment;
        this.friendShip = friendShip;
    }

    @Override
    public void onClick(View v) {
        LegacyNetScene scene = new AddFriendScene("" + friendShip.f_userId, -1);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String errMsg, JSONObject responseData, Object userData) {
                // The response can arrive after the screen is gone.
                if (fragment.getActivity() == null || fragment.getView() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.getView() == null) {
                            return;
                        }
                        if (code == 0 && subCode == 0) {
                            TGTToast.showToast(fragment.getActivity().getApplicationContext(), "添加好友成功", Toast.LENGTH_SHORT);
                            fragment.getView().findViewById(R.id.addfriendframe).setVisibility(View.GONE);
                        } else {
                            TGTToast.showToast(fragment.getActivity().getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
