/*
 * Receives the result of a publish request and passes it, with the row's item and the Role built
 * from it, to the UI thread as a RoleShowRunnable.
 */
package com.tencent.gamehelper.ui.game;

import bili.NetEndListener;
import bili.RoleListItem;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class RoleShowCallback implements NetEndListener {

    final RoleActionListener actionListener;
    final RoleListItem item;
    final Role role;

    RoleShowCallback(RoleActionListener actionListener, RoleListItem item, Role role) {
        this.actionListener = actionListener;
        this.item = item;
        this.role = role;
    }

    @Override
    public void onNetEnd(final int errCode, int errType, final String msg, final JSONObject responseData, final Object extras) {
        actionListener.activity.runOnUiThread(new RoleShowRunnable(this, errCode, errType, msg, responseData));
    }
}
