/*
 * Handles a tap on a role's status icon by asking the server to flip the role between public and
 * hidden. The row's item comes from the view tag set by the adapter, and the request's callback
 * keeps that item so it can update the row's vest afterwards.
 */
package com.tencent.gamehelper.ui.game;

import android.view.View;

import bili.AccountStatisticsReporter;
import bili.RoleAddScene;
import bili.RoleListItem;
import bili.SceneCenter;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

class RoleActionListener implements View.OnClickListener {

    final AccountGameRoleListActivity activity;

    RoleActionListener(AccountGameRoleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final RoleListItem item = (RoleListItem) view.getTag();
        final Role role = RoleListItem.toRole(item);
        // vest 1 means public, so the request is sent with flag 0; any other vest sends flag 1.
        // The progress shown here is hidden by the matching runnable.
        if (item.vest == 1) {
            activity.showProgress("删除角色...");
            AccountStatisticsReporter.reportDeleteRoleClick(item.gameId);
            LegacyNetScene scene = new RoleAddScene(role.f_gameId, role.f_roleId, activity.uin, role.f_roleName, 0, role.f_areaId, role.f_serverId, role.f_stringLevel);
            scene.setCallback(new RoleDeleteCallback(this, item));
            SceneCenter.getInstance().send(scene);
        } else {
            activity.showProgress("公开角色...");
            AccountStatisticsReporter.reportShowRoleClick(role.f_gameId);
            LegacyNetScene scene = new RoleAddScene(role.f_gameId, role.f_roleId, activity.uin, role.f_roleName, 1, role.f_areaId, role.f_serverId, role.f_stringLevel);
            scene.setCallback(new RoleShowCallback(this, item, role));
            SceneCenter.getInstance().send(scene);
        }
    }
}
