package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selecting an account in ChatRoleSettingActivity shows that account's roles.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final ChatRoleSettingActivity activity;

    AccountItemClickListener(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == activity.selectedAccountIndex) {
            return;
        }
        activity.selectedAccountIndex = position;
        activity.refreshRoleData();
    }
}
