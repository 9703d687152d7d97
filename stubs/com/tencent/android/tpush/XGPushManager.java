// Stand-in for the push SDK's XGPushManager (com.tencent.android.tpush), which is not available
// here. There is no push server: registration hands out a device token (made once and kept in the
// app's preferences), and the account and tags bound to the device are kept here; every
// operation succeeds at once, on the calling thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS = "xg_push_stand_in";

    private static final Set<String> tags = new CopyOnWriteArraySet<>();
    private static volatile String token;
    private static volatile String account;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString("token", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", saved).apply();
        }
        token = saved;
        if (callback != null) {
            callback.onSuccess(saved, 0);
        }
    }

    /** Fails (code -1) when the device has not registered. */
    public static void bindAccount(Context context, String accountName, XGIOperateCallback callback) {
        if (token == null) {
            if (callback != null) {
                callback.onFail(accountName, -1, "not registered");
            }
            return;
        }
        account = accountName;
        if (callback != null) {
            callback.onSuccess(accountName, 0);
        }
    }

    public static void delAccount(Context context, String accountName, XGIOperateCallback callback) {
        if (accountName != null && accountName.equals(account)) {
            account = null;
        }
        if (callback != null) {
            callback.onSuccess(accountName, 0);
        }
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    /** Reports that the user opened the notification of message. */
    public static void onMessageClicked(Context context, XGPushTextMessage message) {
        Log.i(TAG, "clicked: " + message);
    }
}
