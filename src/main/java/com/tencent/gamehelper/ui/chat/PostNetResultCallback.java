/*
 * Listens for an enter-group result and posts a PostNetResultRunnable to the main handler, so the
 * result is handled on the main thread. The fields hold the launch context and the caller's
 * callback, so the runnable can open the chat or run the error handling.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.os.Bundle;

import bili.NetEndListener;
import bili.AppContext;

import org.json.JSONObject;

class PostNetResultCallback implements NetEndListener {
    final Activity activity;
    final long groupId;
    final long roleId;
    final Bundle bundle;
    final int sourceType;
    final NetEndListener callback;
    final long sessionId;

    PostNetResultCallback(Activity a, long g, long r, Bundle b, int st, NetEndListener cb, long s) {
        this.activity = a; this.groupId = g; this.roleId = r; this.bundle = b; this.sourceType = st; this.callback = cb; this.sessionId = s;
    }

    @Override
    public void onNetEnd(final int resultCode, final int errorCode, final String errorMsg, final JSONObject responseObj, final Object extraData) {
        // Handle the result on the main thread
        AppContext.getInstance().getMainHandler().post(new PostNetResultRunnable(this, resultCode, errorCode, responseObj, errorMsg, extraData));
    }
}
