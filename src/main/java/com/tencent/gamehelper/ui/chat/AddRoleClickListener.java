package com.tencent.gamehelper.ui.chat;

import android.view.View;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.account.RoleServerActivity;

/**
 * The add-role button of ChatRoleSettingActivity: opens the server choice for a new role of the
 * current game under the selected account.
 */
class AddRoleClickListener implements View.OnClickListener {
    final ChatRoleSettingActivity activity;

    AddRoleClickListener(ChatRoleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game == null) {
            return;
        }
        String account = null;
        if (activity.accountList != null && activity.selectedAccountIndex < activity.accountList.size()) {
            account = ((Role) activity.accountList.get(activity.selectedAccountIndex)).f_uin;
        }
        RoleServerActivity.launch(activity, game.f_gameId, game.f_gameName, account);
    }
}
