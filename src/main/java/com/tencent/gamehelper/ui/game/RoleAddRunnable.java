/*
 * Applies an add-role reply on the UI thread. It hides the progress shown by RoleToggleListener,
 * then either toasts the error and reports a failure statistic with the game id, or sets f_add to
 * 1, reports success and redraws the list.
 */
package com.tencent.gamehelper.ui.game;

import bili.AccountStatisticsReporter;

import org.json.JSONObject;

class RoleAddRunnable implements Runnable {
    final RoleAddCallback callback;
    final int errorCode;
    final int subErrorCode;
    final String errorMsg;
    final JSONObject response;

    RoleAddRunnable(RoleAddCallback callback, int errorCode, int subErrorCode, String errorMsg, JSONObject response) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
        this.response = response;
    }

    @Override
    public void run() {
        callback.toggleListener.activity.hideProgress();
        // A nonzero value in either code is a failure. The role's f_add stays as it was, so the
        // row keeps showing its earlier state.
        if (errorCode != 0 || subErrorCode != 0) {
            // Alert the user
            callback.toggleListener.activity.showToast(errorMsg);
            AccountStatisticsReporter.reportResultEvent20406(errorCode,subErrorCode,errorMsg,response,callback.toggleListener.activity.gameId);
            return;
        }
        // 更新本地列表数据
        callback.role.f_add = 1;
        AccountStatisticsReporter.reportGameEvent20407(callback.toggleListener.activity.gameId);
        callback.toggleListener.activity.adapter.notifyDataSetChanged();
    }
}
