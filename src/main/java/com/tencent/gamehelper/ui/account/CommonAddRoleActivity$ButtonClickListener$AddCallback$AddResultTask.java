/*
 * Runs on the UI thread once an add-role request started from a row's status icon returns. It
 * hides the progress indicator. On success it marks the role as added and refreshes the list; on
 * failure it shows the server's message. Each branch reports its own statistics event, and both
 * pass the activity's game id.
 */
package com.tencent.gamehelper.ui.account;

import bili.StatisticsReporter;

import org.json.JSONObject;

class CommonAddRoleActivity$ButtonClickListener$AddCallback$AddResultTask implements Runnable {
    final CommonAddRoleActivity$ButtonClickListener$AddCallback callback;
    final int status;
    final int code;
    final String message;
    final JSONObject response;

    CommonAddRoleActivity$ButtonClickListener$AddCallback$AddResultTask(CommonAddRoleActivity$ButtonClickListener$AddCallback addCallback,int status,int code,String message,JSONObject response) {
        this.callback = addCallback;
        this.status = status;
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public void run() {
        callback.buttonClickListener.activity.hideProgress();
        // Success needs both the transport status and the server code to be 0; any other pair
        // takes the failure branch.
        if (status == 0 && code == 0) {
            callback.role.f_add = 1;
            StatisticsReporter.reportGameEvent20407(callback.buttonClickListener.activity.gameId);
            callback.buttonClickListener.activity.adapter.notifyDataSetChanged();
        } else {
            callback.buttonClickListener.activity.showToast(message);
            StatisticsReporter.reportResultEvent20406(status, code, message, response,callback.buttonClickListener.activity.gameId);
        }
    }
}
