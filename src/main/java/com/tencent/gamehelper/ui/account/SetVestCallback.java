package com.tencent.gamehelper.ui.account;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

/**
 * The answer to a vest change of VestRoleFragment: on the UI thread it closes the waiting dialog
 * (when one was shown), marks the role and redraws the list, or shows the server's message.
 */
class SetVestCallback implements NetEndListener {
    private final VestRoleFragment fragment;
    private final boolean showWaiting;
    private final Role role;
    private final int vest;

    SetVestCallback(VestRoleFragment fragment, boolean showWaiting, Role role, int vest) {
        this.fragment = fragment;
        this.showWaiting = showWaiting;
        this.role = role;
        this.vest = vest;
    }

    @Override
    public void onNetEnd(final int result, final int returnCode, final String msg, JSONObject data, Object userData) {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showWaiting) {
                    fragment.dismissProgressDialog();
                }
                if (result == 0 && returnCode == 0) {
                    role.f_vest = vest;
                    fragment.showToast(vest == 0 ? "已取消马甲号设置" : "已设为马甲号");
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    fragment.showToast(msg);
                }
            }
        });
    }
}
