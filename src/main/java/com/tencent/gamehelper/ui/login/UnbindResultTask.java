/*
 * Applies the unbind reply on the UI thread after hiding progress. When both error codes are zero,
 * it first syncs stored accounts from the reply, then removes each chosen role from the activity's
 * list and reports success. Otherwise it shows the server message and reports the failure codes.
 */
package com.tencent.gamehelper.ui.login;

import bili.CollectionUtils;
import bili.AccountStatisticsReporter;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class UnbindResultTask implements Runnable {
    final int errCode;
    final int subErrCode;
    final JSONObject response;
    final String message;
    final UnbindResponseCallback callback;

    UnbindResultTask(UnbindResponseCallback callback, final int errCode, final int subErrCode,
                     final JSONObject response, final String message) {
        this.callback = callback;
        this.errCode = errCode;
        this.subErrCode = subErrCode;
        this.response = response;
        this.message = message;
    }

    private static void ignoreRole(Role role) {
    }

    @Override
    public void run() {
        callback.clickListener.owner.hideProgress();
        if (errCode == 0 && subErrCode == 0) {
            // The store sync runs before the rows are removed, and removing the last row finishes
            // the activity.
            callback.clickListener.owner.saveAccountsFromResponse(response);
            callback.clickListener.owner.unbindAccounts(callback.clickListener.roles);
            CollectionUtils.forEach(callback.clickListener.roles, dt -> UnbindResultTask.ignoreRole(dt));
            AccountStatisticsReporter.reportUinEvent20115("" + callback.clickListener.uins);
        } else {
            callback.clickListener.owner.showToast("" + message);
            AccountStatisticsReporter.reportResultUinEvent20114("" + callback.clickListener.uins, errCode, subErrCode, message, response);
        }
    }
}
