/*
 * Runs on the UI thread once an add-role request started by a row click returns. It hides the
 * progress indicator, then on success marks the role as added and refreshes the adapter, or on
 * failure shows the server message. The statistics event reported in either branch carries the
 * activity's game id.
 */
package com.tencent.gamehelper.ui.account;

import bili.StatisticsReporter;

import org.json.JSONObject;

class CommonAddRoleActivity$ItemClickListener$AddCallback$AddResultTask implements Runnable {
    final CommonAddRoleActivity$ItemClickListener$AddCallback callback;
    final int status;
    final int code;
    final String message;
    final JSONObject response;

    CommonAddRoleActivity$ItemClickListener$AddCallback$AddResultTask(
            final CommonAddRoleActivity$ItemClickListener$AddCallback addCallback,
            final int status,
            final int code,
            final String message,
            final JSONObject response) {
        super();
        callback = addCallback;
        this.status = status;
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public void run() {
        callback.itemClickListener.activity.hideProgress();
        // Only status 0 with code 0 counts as success; for example, status 0 with code 1 shows the
        // toast and reports the failure event.
        if (status == 0 && code == 0) {
            callback.role.f_add = 1;
            StatisticsReporter.reportGameEvent20407(callback.itemClickListener.activity.gameId);
            callback.itemClickListener.activity.adapter.notifyDataSetChanged();
        } else {
            callback.itemClickListener.activity.showToast(message);
            StatisticsReporter.reportResultEvent20406(status,code,message, response,callback.itemClickListener.activity.gameId);
        }
    }
}
