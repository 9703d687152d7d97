/*
 * Network listener for loading another page of weekly gifts. It posts the whole result, including
 * data and message, to the activity's UI thread as a GiftLoadRunnable.
 */
package com.tencent.gamehelper.ui.signin;

import bili.NetEndListener;

import org.json.JSONObject;

class GiftLoadCallback implements NetEndListener {

    final SignInForGiftActivity activity;

    final int tab;

    GiftLoadCallback(SignInForGiftActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object o) {
        activity.runOnUiThread(new GiftLoadRunnable(this, code, subCode, data, message));
    }
}
