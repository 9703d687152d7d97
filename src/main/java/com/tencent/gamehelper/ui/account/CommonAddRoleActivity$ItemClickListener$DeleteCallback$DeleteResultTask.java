/*
 * Runs on the UI thread once a delete-role request started by a row click returns. It hides the
 * progress indicator, then on success resets the role's added flag to 0 and refreshes the adapter,
 * or on failure shows the server message. Each branch reports a statistics event without a game
 * id.
 */
package com.tencent.gamehelper.ui.account;

import bili.StatisticsReporter;

import org.json.JSONObject;

class CommonAddRoleActivity$ItemClickListener$DeleteCallback$DeleteResultTask implements Runnable {

    final CommonAddRoleActivity$ItemClickListener$DeleteCallback callback;
    final int status;
    final int code;
    final String message;
    final JSONObject response;

    CommonAddRoleActivity$ItemClickListener$DeleteCallback$DeleteResultTask(
            final CommonAddRoleActivity$ItemClickListener$DeleteCallback deleteCallback,
            final int status,
            final int code,
            final String message,
            final JSONObject response) {
        super();
        callback = deleteCallback;
        this.status = status;
        this.code = code;
        this.message = message;
        this.response = response;
    }

    @Override
    public void run() {
        callback.itemClickListener.activity.hideProgress();
        if (status == 0 && code == 0) {
            // After this reset, bind shows the not-added icon and the next click on the row sends
            // an add request.
            callback.role.f_add = 0;
            StatisticsReporter.reportGameEvent20413();
            callback.itemClickListener.activity.adapter.notifyDataSetChanged();
        } else {
            callback.itemClickListener.activity.showToast(message);
            StatisticsReporter.reportGameResultEvent20412(status,code,message,response);
        }
    }
}
