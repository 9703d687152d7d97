/*
 * Sends an add or delete request for a role when its list row is clicked, choosing delete when the
 * role's added flag is 1 and add otherwise. Before the background send, it shows a progress
 * message and reports a statistics event. The attached callback later handles the response on the
 * UI thread and updates the same Role object.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;

import bili.RoleAddScene;
import bili.SceneCenter;
import bili.StatisticsReporter;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Toggles a role when its row is clicked. It acts only when the clicked row's item is a Role.
 */
class CommonAddRoleActivity$ItemClickListener implements AdapterView.OnItemClickListener {

    final CommonAddRoleActivity activity;

    CommonAddRoleActivity$ItemClickListener(CommonAddRoleActivity role) {
        super();
        activity = role;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (adapterView.getItemAtPosition(position) instanceof Role) {
            Role role = (Role) adapterView.getItemAtPosition(position);
            if (role.f_add == 1) {
                activity.showProgress("删除角色...");
                StatisticsReporter.reportGameEvent20411();
                // Game, area and server ids come from the activity's fields, not from the role,
                // unlike the status icon listener. Operation 0 requests removal and 1, below,
                // requests adding.
                LegacyNetScene scene = new RoleAddScene(activity.gameId, role.f_roleId, activity.accountId, role.f_roleName, 0, activity.areaId, activity.serverId, role.f_stringLevel);
                scene.setCallback(new CommonAddRoleActivity$ItemClickListener$DeleteCallback(this, role));
                SceneCenter.getInstance().sendInBackground(scene);
            } else {
                activity.showProgress("添加角色...");
                StatisticsReporter.reportGameEvent20405(activity.gameId);
                LegacyNetScene scene = new RoleAddScene(activity.gameId, role.f_roleId, activity.accountId, role.f_roleName, 1, activity.areaId, activity.serverId, role.f_stringLevel);
                scene.setCallback(new CommonAddRoleActivity$ItemClickListener$AddCallback(this, role));
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
    }

}
