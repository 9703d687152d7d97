package com.tencent.gamehelper.role.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.model.Role;

import java.util.List;

/**
 * The roles of a RoleSwitchView: name, main-role tag, area / server / job line and a tick on the
 * selected role. A tap selects the role and tells the switch listener; the empty view shows while
 * there is no role.
 */
public class RoleSwitchAdapter extends BaseAdapter {
    private final Context context;
    private final List<Role> roles;
    private RoleSwitchView.RoleSwitchListener roleListener;
    private ViewGroup emptyView;
    private Role selectedRole;

    public RoleSwitchAdapter(Context context, List<Role> roles) {
        this.context = context;
        this.roles = roles;
    }

    public void setRoleListener(RoleSwitchView.RoleSwitchListener roleListener) {
        this.roleListener = roleListener;
    }

    public void setEmptyView(ViewGroup emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setSelectedRole(Role selectedRole) {
        this.selectedRole = selectedRole;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(roles.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.item_role_select, parent, false);
        }
        final Role role = roles.get(position);
        ((TextView) view.findViewById(ViewIds3.role_name)).setText(role.f_roleName);
        StringBuilder desc = new StringBuilder();
        for (String part : new String[]{role.f_areaName, role.f_serverName, role.f_roleJob}) {
            if (!TextUtils.isEmpty(part)) {
                if (desc.length() > 0) {
                    desc.append(" | ");
                }
                desc.append(part);
            }
        }
        ((TextView) view.findViewById(ViewIds3.role_desc)).setText(desc.length() > 0 ? desc : role.f_roleDesc);
        view.findViewById(ViewIds3.main_role_tag).setVisibility(role.f_isMainRole ? View.VISIBLE : View.GONE);
        boolean selected = selectedRole != null && selectedRole.f_roleId == role.f_roleId;
        view.findViewById(ViewIds3.selected_icon).setVisibility(selected ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedRole(role);
                if (roleListener != null) {
                    roleListener.onRoleSwitch(role);
                }
            }
        });
        return view;
    }
}
