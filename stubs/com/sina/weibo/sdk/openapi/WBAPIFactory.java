// Stand-in for the Weibo SDK's WBAPIFactory (com.sina.weibo.sdk.openapi): there is no Weibo
// client, so a share is logged (tag Weibo, with what Weibo would post) and goes no further; an
// unregistered API shares nothing, as the SDK does.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                if (authInfo != null && message != null) {
                    Log.i("Weibo", "share " + message);
                }
            }
        };
    }
}
