/*
 * Handles taps on rows of AddRoleActivity's role list and flips the tapped role on the server. It
 * takes the Role from the row's tag and shows a progress message. It then sends a RoleAddScene in
 * the background, with flag 0 for a role already added or 1 for one not added. The request carries
 * a DeleteRoleCallback or an AddRoleCallback, whose runnable hides the progress and, on success,
 * flips f_main and refreshes the list.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;

import bili.RoleAddScene;
import bili.SceneCenter;
import bili.AccountStatisticsReporter;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

class RoleClickListener implements AdapterView.OnItemClickListener {
        /**
         * The activity supplies the ids, account and adapter for each request, and the callbacks
         * reach it through this field.
         */
        final AddRoleActivity activity;
        RoleClickListener(AddRoleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Only rows tagged with a Role react; any other view is ignored, with no progress and
            // no request.
            if (view.getTag() != null && view.getTag() instanceof Role) {
                final Role role = (Role) view.getTag();
                LegacyNetScene request = null;
                // f_main is the state at tap time; it changes only when the result runnable sees
                // success.
                if (role.f_main) {
                    //是添加过的角色。
                    activity.showProgress("删除角色...");
                    AccountStatisticsReporter.reportGameEvent20411();

                    request = new RoleAddScene(
                            activity.gameId,
                            role.f_roleId,
                            activity.account,
                            role.f_roleName,
                            0,
                            activity.areaId,
                            activity.serverId,
                            role.f_stringLevel);
                    request.setCallback(new DeleteRoleCallback(RoleClickListener.this, role));
                } else {
                    //是没添加过的角色。
                    activity.showProgress("添加角色...");
                    AccountStatisticsReporter.reportGameEvent20405(activity.gameId);

                    request = new RoleAddScene(
                            activity.gameId,
                            role.f_roleId,
                            activity.account,
                            role.f_roleName,
                            1,
                            activity.areaId,
                            activity.serverId,
                            role.f_stringLevel);
                    request.setCallback(new AddRoleCallback(RoleClickListener.this, role));
                }
                // The callback is set before sending, so the result always reaches the matching
                // runnable.
                SceneCenter.getInstance().sendInBackground(request);
            }
        }
    }
