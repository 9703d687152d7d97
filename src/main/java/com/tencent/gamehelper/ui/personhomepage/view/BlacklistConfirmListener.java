/*
 * Confirm handler for the add-to-blacklist dialog: it closes the dialog and asks the header's
 * fragment to update the page owner's account.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.view.View;

import com.tencent.gamehelper.view.CustomDialogFragment;

class BlacklistConfirmListener implements View.OnClickListener {
    final BottomMenuCallback menu;
    final CustomDialogFragment dialog;

    BlacklistConfirmListener(BottomMenuCallback menu, CustomDialogFragment dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Relies on the header's fragment still being bound; it was non-null when the menu opened.
        menu.headerView.fragment.updateRoleAccount(menu.pageInfo.ownerId, "加入黑名单");
    }
}
