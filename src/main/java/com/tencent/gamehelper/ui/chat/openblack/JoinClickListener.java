/*
 * Handles the start button of the full-team dialog by requesting room information for the group.
 * It keeps every value FullMemberActivity resolved, so that JoinResponseCallback and
 * JoinResultRunnable can later reach the activity, game item and role through this object.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.view.View;

import bili.SceneCenter;
import bili.SponsorGameScene;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;

class JoinClickListener implements View.OnClickListener {
    final FullMemberActivity activity;
    final CustomDialogFragment fragment;
    final int gameId;
    final long groupId;
    final long roleId;
    final String modelId;
    final GameItem gameItem;
    final Role role;

    JoinClickListener(FullMemberActivity activity, CustomDialogFragment fragment, int gameId, long groupId,
                      long roleId, String modelId, GameItem gameItem, Role role) {
        this.activity = activity;
        this.fragment = fragment;
        this.gameId = gameId;
        this.groupId = groupId;
        this.roleId = roleId;
        this.modelId = modelId;
        this.gameItem = gameItem;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first and a progress indicator replaces it until JoinResultRunnable
        // hides it.
        fragment.dismiss();
        activity.showProgress("正在获取房间信息...");
        // The request carries the same game, group, role and model id that the activity read from
        // its intent.
        LegacyNetScene scene = new SponsorGameScene(gameId, groupId, roleId, modelId);
        scene.setCallback( new JoinResponseCallback(this));
        SceneCenter.getInstance().execute(scene);
    }
}
