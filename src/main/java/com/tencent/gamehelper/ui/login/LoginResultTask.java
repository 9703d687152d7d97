/*
 * Applies a WeChat validation reply on the UI thread after hiding the progress dialog. On success
 * it copies nickname and icon from the reply's "data" object onto the role, saves it, and marks
 * that uin verified in the activity's list. On failure it shows the server message.
 */
package com.tencent.gamehelper.ui.login;

import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;

class LoginResultTask implements Runnable {
    final int errCode;
    final int subErrCode;
    final JSONObject response;
    final String message;
    final LoginResponseCallback callback;

    LoginResultTask(LoginResponseCallback callback, final int errCode, final int subErrCode,
                    final JSONObject data, final String message) {
        this.callback = callback;
        this.errCode = errCode;
        this.subErrCode = subErrCode;
        this.response = data;
        this.message = message;
    }

    @Override
    public void run() {
        callback.listener.owner.hideProgress();

        // 错误码和子错误码均为 0 时视为成功、 否则提示
        if (errCode == 0 && subErrCode == 0) {
            if (null != response) {
                // 读取角色名称和图像地址，覆盖到账号
                JSONObject info = response.optJSONObject("data");
                if (null != info) {
                    // optString returns an empty string for a missing key, so an absent nickname
                    // or icon replaces the old value with empty text.
                    callback.role.f_roleName = info.optString("nickname");
                    callback.role.f_roleIcon = info.optString("icon");
                    RoleStorage.getInstance().update(callback.role, false);
                }
            }

            // 本次绑定的账号
            callback.listener.owner.ensureMainAccount(callback.role.f_uin);
            // A value of 1 makes updateAccount set f_hasVerified on the matching row, save the
            // rows and redraw the buttons.
            callback.listener.owner.updateAccount(callback.role.f_uin, 1);
        } else {
            // 微信登录错误提示
            callback.listener.owner.showToast("" + message);
        }
    }
}
