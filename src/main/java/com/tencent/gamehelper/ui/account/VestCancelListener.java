package com.tencent.gamehelper.ui.account;

import android.view.View;

/**
 * "No need" of the vest prompt: closes the prompt; the prompt does not come again (its flag is
 * already stored).
 */
class VestCancelListener implements View.OnClickListener {
    private final VestRoleFragment fragment;

    VestCancelListener(VestRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
