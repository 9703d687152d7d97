/*
 * A bottom menu dialog, stretched to full width, with entries for sent and received packet
 * records, a help page, role picking and closing. Each entry starts its screen or page and, for
 * the record and help entries, reports an event; every click then dismisses the dialog.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import bili.ChatEventReporter;
import bili.IdRes4;
import bili.ResourceIds4;
import bili.StyleRes;
import bili.UiStringIds;
import bili.WebViewLauncher;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

public class PkgMoreDialog extends Dialog implements View.OnClickListener {
    public PkgMoreDialog(Context context) {
        super(context, StyleRes.moreDialogTheme);
        setContentView(ResourceIds4.dialogPkgMore);
        initViews();
    }

    private void initViews() {
        findViewById(IdRes4.menuSentRecord).setOnClickListener(this);
        findViewById(IdRes4.menuReceivedRecord).setOnClickListener(this);
        findViewById(IdRes4.menuSendTip).setOnClickListener(this);
        findViewById(IdRes4.menuClose).setOnClickListener(this);
        findViewById(IdRes4.menuPickRole).setOnClickListener(this);

        // The attributes are read, changed and written back, so the other window settings from the
        // theme stay as they are.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes4.menuSentRecord) {
            Intent intent = new Intent(context, PkgRecordActivity.class);
            // Record type 1 opens the sent list and type 2 the received list on the same record
            // activity.
            intent.putExtra("PKG_RECORD_TYPE", 1);
            context.startActivity(intent);
            // The event is only reported when a current role exists; the screen opens either way.
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatEventReporter.reportRoleEvent21808(role.f_gameId, role.f_roleId);
            }
        } else if (id == IdRes4.menuReceivedRecord) {
            Intent intent = new Intent(context, PkgRecordActivity.class);
            intent.putExtra("PKG_RECORD_TYPE", 2);
            context.startActivity(intent);
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatEventReporter.reportRoleEvent21809(role.f_gameId, role.f_roleId);
            }
        } else if (id == IdRes4.menuSendTip) {
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            // With no current game the id is 0, and it is still used for the help URL and both
            // event reports.
            int gameId = game == null ? 0 : game.f_gameId;
            WebViewLauncher.openUrl(context,
                    context.getString(UiStringIds.pkgHelpUrl, gameId));

            // The role id is read from a per-game user config key, such as
            // key_current_selected_roleid_12 for game 12, and both events are reported with it.
            String key = "key_current_selected_roleid_" + gameId;
            long roleId = UserConfigManager.getInstance().getLong(key);

            ChatEventReporter.reportGameEvent21427(gameId, roleId);
            ChatEventReporter.reportRoleEvent21810(gameId, roleId);
        } else if (id == IdRes4.menuPickRole) {
            Intent intent = new Intent(context, PkgPickActivity.class);
            context.startActivity(intent);
        }
        // Every click ends here, so the close entry, which has no branch of its own, only
        // dismisses.
        dismiss();
    }
}
