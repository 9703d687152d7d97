/*
 * Handles the first stage of a role-match response. It always cancels the progress dialog first.
 * When code and sub-code are both 0, it parses data.roles into Role objects and posts a
 * MatchResultTask. Any other code shows the server's message as a toast, or a fixed retry prompt
 * when that message is empty.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;
import android.widget.Toast;

import bili.UiThreadExecutor;
import bili.RoleJsonParser;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MatchResponseTask implements Runnable {
    final MatchCallback callback;
    final int code;
    final int subCode;
    final JSONObject data;
    final String errorMessage;
    MatchResponseTask(MatchCallback callback, int code, int subCode, JSONObject data, String msg) {
        this.callback = callback;
        this.code =code;
        this.subCode = subCode;
        this.data = data;
        this.errorMessage = msg;
    }

    @Override
    public void run() {
        callback.dialog.cancel();
        if (code == 0 && subCode == 0) {
            // A success response without a "data" object only closes the dialog. A "data" object
            // without a "roles" array still posts an empty list, which MatchResultTask reports as
            // having no eligible role.
            if (data != null) {
                JSONObject innerData = data.optJSONObject("data");
                if (innerData != null) {
                    JSONArray roleArray = innerData.optJSONArray("roles");
                    final List matchedRoles = new ArrayList();
                    if (roleArray != null) {
                        for(int i = 0; i < roleArray.length(); ++i) {
                            Role role = RoleJsonParser.parseRole(roleArray.optJSONObject(i));
                            // Entries that parseRole turns into null are dropped, so three entries
                            // with one unparseable yield a list of two.
                            if (role != null) {
                                matchedRoles.add(role);
                            }
                        }
                    }
                    UiThreadExecutor.post(new MatchResultTask(this, matchedRoles));
                }
            }
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                TGTToast.showToast(errorMessage, Toast.LENGTH_SHORT);
            } else {
                TGTToast.showToast("匹配失败，请重试！", Toast.LENGTH_SHORT);
            }
        }
    }
}
