/*
 * Applies an add result on the UI thread. It first hides the progress shown by RoleClickListener,
 * then either marks the role added and refreshes the list, or shows the server message and reports
 * the failure.
 */
package com.tencent.gamehelper.ui.account;

import bili.AccountStatisticsReporter;

import org.json.JSONObject;

class AddRoleRunnable implements Runnable {
        final AddRoleCallback callback;
        final int retCode;
        final int subCode;
        final String message;
        final JSONObject data;
        AddRoleRunnable(AddRoleCallback callback, int retCode, int subCode,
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
            // Both codes must be zero. For example, retCode 0 with subCode 3 is a failure, f_main
            // stays false, and the row keeps its add icon.
            if (retCode == 0 && subCode == 0) {
                //添加成功
                callback.role.f_main = true;

                AccountStatisticsReporter.reportGameEvent20407(callback.listener.activity.gameId);

                // The refresh redraws the row from the same Role instance, so it picks up the new
                // f_main and the checked icon.
                callback.listener.activity.adapter.notifyDataSetChanged();
            } else {
                callback.listener.activity.showToast(message);
                AccountStatisticsReporter.reportResultEvent20406(retCode, subCode, message, data,
                                callback.listener.activity.gameId);
            }
        }
    }
