/*
 * Applies the outcome of a hide request on the UI thread. On success the row's vest becomes 0 so
 * the hidden icon shows, the list is redrawn and other screens are told to refresh their game tab;
 * on failure the message is shown, logged and reported. The progress is hidden in both cases.
 */
package com.tencent.gamehelper.ui.game;

import bili.EventCenter;
import bili.AccountStatisticsReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;

import org.json.JSONObject;

class RoleDeleteRunnable implements Runnable {

    final RoleDeleteCallback callback;
    final int code;
    final int subCode;
    final String message;
    final JSONObject response;

    RoleDeleteRunnable(RoleDeleteCallback callback, int code, int subCode, String message, JSONObject response) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.response = response;
    }

    @Override
    public void run() {
        if (code == 0 && subCode == 0) {
            // The next bind shows the hidden icon, and the next tap sends a publish request.
            callback.item.vest = 0;
            AccountStatisticsReporter.reportDeleteRoleSuccess();
            callback.actionListener.activity.adapter.notifyDataSetChanged();
            EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
        } else {
            callback.actionListener.activity.showToast(message);
            TLog.v("jdoe", message);
            AccountStatisticsReporter.reportDeleteRoleFailure(code, subCode, message, response);
        }
        callback.actionListener.activity.hideProgress();
    }
}
