/*
 * Handles taps on a role row's action icon by sending a RoleAddScene that flips the role's added
 * state on the server. The Role comes from the tag set in RoleAdapter.getView. An f_add of 1 sends
 * operation 0 with a RoleToggleDeleteCallback; any other value sends 1 with a RoleAddCallback.
 */
package com.tencent.gamehelper.ui.game;

import android.view.View;

import bili.AccountStatisticsReporter;
import bili.RoleAddScene;
import bili.SceneCenter;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

class RoleToggleListener implements View.OnClickListener {
    final GameRoleListActivity activity;

    RoleToggleListener(GameRoleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // f_add is not changed here but only after the server replies, so a second tap before the
        // reply sends the same operation again.
        Role role = (Role) v.getTag();
        if (role.f_add == 1) { // 删除
            activity.showProgress("删除角色...");
            AccountStatisticsReporter.reportGameEvent20411();
            // Both branches pass the same arguments except the fifth, 0 to remove and 1 to add,
            // along with a different callback and statistics event.
            LegacyNetScene scene = new RoleAddScene(role.f_gameId,
                    role.f_roleId,
                    activity.account,
                    role.f_roleName,
                    0,
                    role.f_areaId,
                    role.f_serverId,
                    role.f_stringLevel);
            scene.setCallback(new RoleToggleDeleteCallback(this, role));
            SceneCenter.getInstance().sendInBackground(scene);

        } else {  //添加
            activity.showProgress("添加角色...");
            AccountStatisticsReporter.reportGameEvent20405(role.f_gameId);
            LegacyNetScene scene = new RoleAddScene(role.f_gameId, role.f_roleId, activity.account,
                    role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
            scene.setCallback(new RoleAddCallback(this, role));
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }
}
