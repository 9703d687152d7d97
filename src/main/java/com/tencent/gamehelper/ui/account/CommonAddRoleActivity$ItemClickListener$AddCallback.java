/*
 * Receives the network result of an add-role request started by a row click. It wraps the status,
 * code, message and response in a result task posted to the activity's UI thread, where the role
 * and adapter are updated; the user data argument is ignored.
 */
package com.tencent.gamehelper.ui.account;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class CommonAddRoleActivity$ItemClickListener$AddCallback implements NetEndListener {
    final CommonAddRoleActivity$ItemClickListener itemClickListener;

    final Role role;

    CommonAddRoleActivity$ItemClickListener$AddCallback(final CommonAddRoleActivity$ItemClickListener itemClickListener, final Role role) {
        this.itemClickListener = itemClickListener;
        this.role = role;
    }

    @Override
    public void onNetEnd(final int errCode, final int retCode, final String msg, final JSONObject data, final Object userData) {
        itemClickListener.activity.runOnUiThread(new CommonAddRoleActivity$ItemClickListener$AddCallback$AddResultTask(this, errCode, retCode, msg, data));
    }
}
