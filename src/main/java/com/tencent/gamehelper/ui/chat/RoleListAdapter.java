package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

/**
 * The roles of the selected account in ChatRoleSettingActivity: name and area (or server), with
 * a mark on the role that chats now (the current role).
 */
class RoleListAdapter extends BaseAdapter {
    final ChatRoleSettingActivity activity;

    RoleListAdapter(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.roleList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_role_role_item, parent, false);
        }
        Role role = (Role) getItem(position);
        ((TextView) convertView.findViewById(R.id.chat_role_role_name)).setText(role.f_roleName);
        String server = !TextUtils.isEmpty(role.f_areaName) ? role.f_areaName : role.f_serverName;
        ((TextView) convertView.findViewById(R.id.chat_role_role_server)).setText(server);
        Role current = AccountMgr.getInstance().getCurrentRole();
        boolean chatting = current != null && current.f_roleId == role.f_roleId;
        convertView.findViewById(R.id.chat_role_role_check).setVisibility(chatting ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
