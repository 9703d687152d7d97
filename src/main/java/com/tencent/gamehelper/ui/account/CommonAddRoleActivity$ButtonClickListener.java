/*
 * Handles taps on a row's status icon, whose tag the adapter sets to that row's Role. The role's
 * added flag picks the action: 1 sends a delete request, any other value an add request. Each
 * request follows a progress message and a statistics event, and its callback later updates the
 * same role.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

import bili.RoleAddScene;
import bili.SceneCenter;
import bili.StatisticsReporter;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

class CommonAddRoleActivity$ButtonClickListener implements View.OnClickListener {
    final CommonAddRoleActivity activity;

    CommonAddRoleActivity$ButtonClickListener(CommonAddRoleActivity commonAddRoleActivity) {
        super();
        activity = commonAddRoleActivity;
    }

    @Override
    public void onClick(View view) {
        final Role role = (Role) view.getTag();
        if (role.f_add == 1) {
            activity.showProgress("删除角色...");
            StatisticsReporter.reportGameEvent20411();
            // The fifth argument is the operation, 0 here for delete and 1 below for add. Game,
            // area and server ids come from the role itself, while the row click listener takes
            // them from the activity.
            LegacyNetScene legacyNetScene = new RoleAddScene(role.f_gameId, role.f_roleId, activity.accountId, role.f_roleName, 0, role.f_areaId, role.f_serverId, role.f_stringLevel);
            legacyNetScene.setCallback(new CommonAddRoleActivity$ButtonClickListener$DeleteCallback(this, role));
            SceneCenter.getInstance().sendInBackground(legacyNetScene);
        } else {
            activity.showProgress("添加角色...");
            StatisticsReporter.reportGameEvent20405(role.f_gameId);
            LegacyNetScene legacyNetScene = new RoleAddScene(role.f_gameId, role.f_roleId, activity.accountId, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
            legacyNetScene.setCallback(new CommonAddRoleActivity$ButtonClickListener$AddCallback(this, role));
            SceneCenter.getInstance().sendInBackground(legacyNetScene);
        }
    }

}
