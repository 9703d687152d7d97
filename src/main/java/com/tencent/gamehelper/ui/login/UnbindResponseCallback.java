/*
 * Moves the unbind request's reply onto the activity's UI thread by wrapping it in an
 * UnbindResultTask.
 */
package com.tencent.gamehelper.ui.login;

import bili.NetEndListener;

import org.json.JSONObject;

class UnbindResponseCallback implements NetEndListener {
    final UnbindClickListener clickListener;

    UnbindResponseCallback(UnbindClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNetEnd(int errCode, int subErrCode, String message, JSONObject response, Object customObj) {
        clickListener.owner.runOnUiThread(new UnbindResultTask(this, errCode, subErrCode, response, message));
    }
}
