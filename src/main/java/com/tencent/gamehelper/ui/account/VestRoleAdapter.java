package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

/**
 * The rows of VestRoleFragment: one per role of its list, with the role's name and server and a
 * button that flips the role's vest mark.
 */
class VestRoleAdapter extends BaseAdapter {
    private final VestRoleFragment fragment;

    VestRoleAdapter(VestRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.roles.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.item_vest_role, parent, false);
        }
        final Role role = (Role) getItem(position);
        ((TextView) convertView.findViewById(R.id.vest_role_name)).setText(role.f_roleName);
        ((TextView) convertView.findViewById(R.id.vest_role_area)).setText(role.getAreaName());
        Button toggle = (Button) convertView.findViewById(R.id.vest_toggle);
        toggle.setText(role.f_vest == 1 ? "取消马甲" : "设为马甲");
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toggleVest(role, true);
            }
        });
        return convertView;
    }
}
