/*
 * Network callback for a removal request (flag 0) sent by RoleClickListener; it keeps the listener
 * and the tapped Role.
 */
package com.tencent.gamehelper.ui.account;

import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class DeleteRoleCallback implements NetEndListener {
        final RoleClickListener listener;
        final Role role;

        DeleteRoleCallback(RoleClickListener listener, Role role) {
            this.listener = listener;
            this.role = role;
        }

        @Override
        public void onNetEnd(int retCode, int subCode, String message, JSONObject data, Object extra) {
            // The extra argument is dropped, and the result is handed to the UI thread because the
            // runnable touches views.
            listener.activity.runOnUiThread(new DeleteRoleRunnable(
                this, retCode, subCode, message, data));
        }
    }
