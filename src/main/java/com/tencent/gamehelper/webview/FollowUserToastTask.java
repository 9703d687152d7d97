/*
 * Runs on the main handler after a successful follow change. It calls the page's named callback in
 * the web view when the name has a dotted identifier shape, then shows a success toast.
 */
package com.tencent.gamehelper.webview;

import bili.AppContext;
import bili.StringRes;

import com.tencent.gamehelper.view.TGTToast;

import java.util.regex.Pattern;

class FollowUserToastTask implements Runnable {
    private static final Pattern CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    final FollowUserCallback callback;

    FollowUserToastTask(FollowUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only a flag of 1 counts as follow. A flag of 0, or any other value such as 2, selects
        // callbackUnFollow and the unfollow text.
        String name = callback.requestJson.optString(callback.followFlag == 1 ? "callbackFollow" : "callbackUnFollow");
        if (callback.task.api.mWebView != null && name != null && CALLBACK_NAME.matcher(name).matches()) {
            callback.task.api.mWebView.loadUrl("javascript:" + name + "()");
        }
        TGTToast.showToast(AppContext.getInstance().getContext().getString(callback.followFlag == 1 ? StringRes.follow_success : StringRes.unfollow_success));
    }
}
