/*
 * Receives the server reply to a remove-role request. It passes the codes, message and response to
 * a RoleToggleDeleteRunnable on the owning activity's UI thread, carrying the Role whose f_add the
 * runnable resets.
 */
package com.tencent.gamehelper.ui.game;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class RoleToggleDeleteCallback implements NetEndListener {
    final RoleToggleListener toggleListener;
    final Role role;

    RoleToggleDeleteCallback(RoleToggleListener toggleListener, Role role) {
        this.toggleListener = toggleListener;
        this.role = role;
    }

    @Override
    public void onNetEnd(final int errorCode, final int subErrorCode, final String errorMsg, final JSONObject response, Object userData) {
        toggleListener.activity.runOnUiThread(new RoleToggleDeleteRunnable(this, errorCode, subErrorCode, errorMsg, response));
    }
}
