/*
 * Receives the result of a hide request and passes it, with the row's item, to the UI thread as a
 * RoleDeleteRunnable; the extras argument is not passed on.
 */
package com.tencent.gamehelper.ui.game;

import bili.NetEndListener;
import bili.RoleListItem;

import org.json.JSONObject;

class RoleDeleteCallback implements NetEndListener {

    final RoleActionListener actionListener;
    final RoleListItem item;

    RoleDeleteCallback(RoleActionListener actionListener, RoleListItem item) {
        this.actionListener = actionListener;
        this.item = item;
    }

    @Override
    public void onNetEnd(final int errCode, int errType, final String msg, final JSONObject responseData, final Object extras) {
        actionListener.activity.runOnUiThread(new RoleDeleteRunnable(this, errCode, errType, msg, responseData));
    }
}
