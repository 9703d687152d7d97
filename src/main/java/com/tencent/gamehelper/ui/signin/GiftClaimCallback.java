/*
 * Receives the network result of a gift claim and posts code and subCode to the activity's UI
 * thread as a GiftClaimResultRunnable, carrying the claimed bean and its tab along.
 */
package com.tencent.gamehelper.ui.signin;

import bili.NetEndListener;

import com.tencent.gamehelper.model.GiftBean;

import org.json.JSONObject;

class GiftClaimCallback implements NetEndListener {

    final SignInForGiftActivity activity;

    final GiftBean bean;

    final int tab;

    GiftClaimCallback(SignInForGiftActivity activity, GiftBean bean, int tab) {
        this.activity = activity;
        this.bean = bean;
        this.tab = tab;
    }

    @Override
    public void onNetEnd(final int code, final int subCode, final String message, JSONObject jsonObject, Object o) {
        activity.runOnUiThread(new GiftClaimResultRunnable(this, code, subCode));
    }
}
