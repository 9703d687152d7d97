/*
 * Applies a removal result on the UI thread. It first hides the progress, then either clears the
 * role's added mark and refreshes the list, or shows the server message and reports the failure
 * codes.
 */
package com.tencent.gamehelper.ui.account;

import bili.AccountStatisticsReporter;

import org.json.JSONObject;

class DeleteRoleRunnable implements Runnable {
        final DeleteRoleCallback callback;
        final int retCode;
        final int subCode;
        final String message;
        final JSONObject data;
        DeleteRoleRunnable(DeleteRoleCallback callback, int retCode, int subCode,
                String message, JSONObject data) {
            this.callback = callback;
            this.retCode = retCode;
            this.subCode = subCode;
            this.message = message;
            this.data = data;
        }

        @Override
        public void run() {
            callback.listener.activity.hideProgress();
            // Only a zero retCode and a zero subCode count as success; otherwise f_main stays
            // true, and the row keeps its checked icon.
            if (retCode == 0 && subCode == 0) {
                //删除成功
                callback.role.f_main = false;

                AccountStatisticsReporter.reportGameEvent20413();

                // Clearing f_main on the shared Role and then refreshing makes getView draw the
                // add icon for that row.
                callback.listener.activity.adapter.notifyDataSetChanged();
            } else {
                callback.listener.activity.showToast(message);
                AccountStatisticsReporter.reportGameResultEvent20412(retCode, subCode, message, data);
            }
        }
    }
