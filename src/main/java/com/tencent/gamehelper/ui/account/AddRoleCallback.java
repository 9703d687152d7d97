/*
 * Network callback for an add request sent by RoleClickListener; it keeps the listener and the
 * clicked Role.
 */
package com.tencent.gamehelper.ui.account;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class AddRoleCallback implements NetEndListener {
        final RoleClickListener listener;
        final Role role;

        AddRoleCallback(RoleClickListener listener, Role role) {
            this.listener = listener;
            this.role = role;
        }

        @Override
        public void onNetEnd(int retCode, int subCode, String message, JSONObject data, Object extra) {
            // The extra argument is dropped, and the result is handed to the UI thread because the
            // runnable touches views.
            listener.activity.runOnUiThread(new AddRoleRunnable(
                this, retCode, subCode, message, data));
        }
    }
