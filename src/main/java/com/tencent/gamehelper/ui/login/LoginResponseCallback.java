/*
 * Receives the reply to the WeChat validation request and posts it, together with the role being
 * verified, to the UI thread of the activity that owns the auth listener.
 */
package com.tencent.gamehelper.ui.login;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class LoginResponseCallback implements NetEndListener {
    final WeChatAuthListener listener;
    final Role role;

    LoginResponseCallback(WeChatAuthListener listener, final Role role) {
        this.listener = listener;
        this.role = role;
    }

    @Override
    public void onNetEnd(int errCode, int subErrCode, String message, JSONObject response, Object customObject) {
        listener.owner.runOnUiThread(new LoginResultTask(this, errCode, subErrCode, response, message));
    }
}
