package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;

/**
 * Picking a role in ChatRoleSettingActivity makes it the role the app chats with (the current
 * role). The account-switch event that this posts refreshes the screen.
 */
class RoleItemClickListener implements AdapterView.OnItemClickListener {
    final ChatRoleSettingActivity activity;

    RoleItemClickListener(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Role role = (Role) activity.roleList.get(position);
        AccountMgr.getInstance().setCurrentRole(role);
        activity.roleAdapter.notifyDataSetChanged();
    }
}
