package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * "Add now" of the vest prompt: closes the prompt and shows the tip and the list of roles that
 * can be marked as vests.
 */
class VestConfirmListener implements View.OnClickListener {
    private final VestRoleFragment fragment;

    VestConfirmListener(VestRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.tipImage.setVisibility(View.VISIBLE);
        fragment.loadVestRoles();
        fragment.initListView();
    }
}
