package com.tencent.gamehelper.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

/**
 * The game accounts of ChatRoleSettingActivity, one row each: the account number (uin) of a
 * number account, or the nickname of any other account, with its type. The selected account's
 * row is marked selected.
 */
class AccountListAdapter extends BaseAdapter {
    final ChatRoleSettingActivity activity;

    AccountListAdapter(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.accountList == null ? 0 : activity.accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_role_account_item, parent, false);
        }
        Role account = (Role) getItem(position);
        String name = account.isQQAccount() ? account.f_uin : account.f_roleName;
        ((TextView) convertView.findViewById(R.id.chat_role_account_name)).setText(name + "(" + account.getAccountType() + ")");
        convertView.setSelected(position == activity.selectedAccountIndex);
        return convertView;
    }
}
