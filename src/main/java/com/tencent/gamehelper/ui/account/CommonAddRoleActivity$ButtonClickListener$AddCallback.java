/*
 * Receives the network result of an add-role request sent from a row's status icon. It posts a
 * result task to the activity's UI thread, because the role flag and the adapter must be changed
 * there. The task gets the status, code, message and response; the user data argument is dropped.
 */
package com.tencent.gamehelper.ui.account;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class CommonAddRoleActivity$ButtonClickListener$AddCallback implements NetEndListener {
    final CommonAddRoleActivity$ButtonClickListener buttonClickListener;
    final Role role;

    CommonAddRoleActivity$ButtonClickListener$AddCallback(final CommonAddRoleActivity$ButtonClickListener buttonClickListener, final Role role) {
        super();
        this.buttonClickListener = buttonClickListener;
        this.role = role;
    }

    @Override
    public void onNetEnd(final int errCode, final int retCode, final String msg, final JSONObject data, final Object userData) {
        buttonClickListener.activity.runOnUiThread(new CommonAddRoleActivity$ButtonClickListener$AddCallback$AddResultTask(this,errCode,retCode,msg,data));
    }

}
