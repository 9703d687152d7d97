/*
 * Applies the outcome of a publish request on the UI thread. It does nothing once the screen is
 * destroyed; otherwise it hides the progress, then either marks the row public and redraws the
 * list, or shows the message and reports the failure.
 */
package com.tencent.gamehelper.ui.game;

import bili.EventCenter;
import bili.AccountStatisticsReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;

import org.json.JSONObject;

class RoleShowRunnable implements Runnable {

    final RoleShowCallback callback;
    final int code;
    final int subCode;
    final String message;
    final JSONObject response;

    RoleShowRunnable(RoleShowCallback callback, int code, int subCode, String message, JSONObject response) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.response = response;
    }

    @Override
    public void run() {
        // Returning here also skips hideProgress, since the screen is already gone.
        if (callback.actionListener.activity.isDestroyed_()) {
            return;
        }
        callback.actionListener.activity.hideProgress();
        if (code == 0 && subCode == 0) {
            // The next bind shows the public icon, and the next tap sends a hide request.
            callback.item.vest = 1;
            AccountStatisticsReporter.reportShowRoleSuccess(callback.role.f_gameId);
            callback.actionListener.activity.adapter.notifyDataSetChanged();
            // Tells other screens that subscribe to this event to refresh their game tab.
            EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
        } else {
            callback.actionListener.activity.showToast(message);
            TLog.v("jdoe", message);
            AccountStatisticsReporter.reportShowRoleFailure(code, subCode, message, response, callback.actionListener.activity.gameId);
        }
    }
}
