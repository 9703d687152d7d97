/*
 * Applies a remove-role reply on the UI thread. It hides the progress, then on any nonzero code
 * toasts the message and reports a failure statistic; otherwise it sets f_add to 0, reports
 * success and redraws the list.
 */
package com.tencent.gamehelper.ui.game;

import bili.AccountStatisticsReporter;

import org.json.JSONObject;

class RoleToggleDeleteRunnable implements Runnable {
    final RoleToggleDeleteCallback callback;
    final int errorCode;
    final int subErrorCode;
    final String errorMsg;
    final JSONObject response;

    RoleToggleDeleteRunnable(RoleToggleDeleteCallback callback, int errorCode, int subErrorCode, String errorMsg, JSONObject response) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
        this.response = response;
    }

    @Override
    public void run() {
        callback.toggleListener.activity.hideProgress();
        if (errorCode != 0 || subErrorCode != 0) {
            // Alert the user
            callback.toggleListener.activity.showToast(errorMsg);
            AccountStatisticsReporter.reportGameResultEvent20412(errorCode,subErrorCode,errorMsg,response);
            return;
        }
        // 更新本地列表数据
        callback.role.f_add = 0;
        AccountStatisticsReporter.reportGameEvent20413();
        callback.toggleListener.activity.adapter.notifyDataSetChanged();
    }
}
