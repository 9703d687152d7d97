/*
 * Runs on the UI thread once a delete-role request from a row's status icon returns. It hides the
 * progress indicator, then on success clears the role's added flag and refreshes the list, or on
 * failure shows the server's message. Each branch reports its own statistics event, and neither
 * passes the game id.
 */
package com.tencent.gamehelper.ui.account;

import bili.StatisticsReporter;

import org.json.JSONObject;

class CommonAddRoleActivity$ButtonClickListener$DeleteCallback$DeleteResultTask implements Runnable {
    final CommonAddRoleActivity$ButtonClickListener$DeleteCallback callback;
    final int status;
    final int code;
    final String message;
    final JSONObject response;

    CommonAddRoleActivity$ButtonClickListener$DeleteCallback$DeleteResultTask(CommonAddRoleActivity$ButtonClickListener$DeleteCallback deleteCallback, int status, int code, String message, JSONObject response) {
        this.callback = deleteCallback;
        this.status = status;
        this.code = code;
        this.message = message;
        this.response = response;
    }

    @Override
    public void run() {
        callback.buttonClickListener.activity.hideProgress();
        if (status == 0 && code == 0) {
            // With the flag at 0, the next tap on this role sends an add request instead of a
            // delete.
            callback.role.f_add = 0;
            StatisticsReporter.reportGameEvent20413();
            callback.buttonClickListener.activity.adapter.notifyDataSetChanged();
        } else {
            callback.buttonClickListener.activity.showToast(message);
            StatisticsReporter.reportGameResultEvent20412(status, code, message,response);
        }
    }
}
