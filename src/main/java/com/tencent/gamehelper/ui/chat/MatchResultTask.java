/*
 * Decides what follows a role-match response. An empty list shows a toast. Exactly one role is
 * bound directly through bindRole. Two or more roles open showRoleListDialog so the user can pick
 * one. In each case the role carried by MatchCallback is passed along as the first argument.
 */
package com.tencent.gamehelper.ui.chat;

import android.widget.Toast;

import bili.CollectionUtils;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

class MatchResultTask implements Runnable {
    final MatchResponseTask responseTask;
    final List roles;
    MatchResultTask(MatchResponseTask responseTask, List roles) {
        this.responseTask = responseTask;
        this.roles = roles;
    }

    @Override
    public void run() {
        if (CollectionUtils.isEmpty(roles)) {
            TGTToast.showToast("您没有符合发送游戏消息条件的角色！", Toast.LENGTH_SHORT);
        } else if (roles.size() == 1) {
            responseTask.callback.fragment.bindRole(responseTask.callback.role, (Role)roles.get(0));
        } else {
            responseTask.callback.fragment.showRoleListDialog(responseTask.callback.role, roles);
        }
    }
}
