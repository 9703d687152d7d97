// Stand-in for the Weibo SDK's IWBAPI (com.sina.weibo.sdk.openapi), whose served build needs its
// native sign-in core and the Weibo client, which cannot run here. Made by WBAPIFactory.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);
}
