// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): the app's key, its redirect
// address and the permissions it asks for, which only the Weibo client reads.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
