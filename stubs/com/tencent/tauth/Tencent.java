// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which is not available here. There
// is no QQ app: sign-in answers at once with the account given to setSignInAccount (as QQ's
// answer: ret, openid, access_token, expires_in, pf, pfkey), or with an error when none was given;
// the session is kept per app id for loadSession. Shares are logged (tag Tencent, with what QQ
// would post) and answered as done. As every answer
// comes at once, there is no activity result to hand on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int ERROR_NO_ACCOUNT = -6;

    /** The QQ account that sign-ins answer with. */
    public static final class Account {
        public final String openId;
        public final String accessToken;
        public final String expiresIn;
        public final String nickname;
        public final String figureUrl;

        public Account(String openId, String accessToken, String expiresIn, String nickname, String figureUrl) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.nickname = nickname;
            this.figureUrl = figureUrl;
        }
    }

    private static final Map<String, Tencent> instances = new HashMap<>();
    private static final Map<String, JSONObject> sessions = new HashMap<>();
    private static volatile Account signInAccount;
    private static volatile boolean permissionGranted;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /** null: no account, sign-ins fail. */
    public static void setSignInAccount(Account account) {
        signInAccount = account;
    }

    public static Account getSignInAccount() {
        return signInAccount;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Account account = signInAccount;
        if (account == null) {
            listener.onError(new UiError(ERROR_NO_ACCOUNT, "no QQ account to sign in with", null));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", account.openId);
            response.put("access_token", account.accessToken);
            response.put("expires_in", account.expiresIn);
            response.put("pf", "");
            response.put("pfkey", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (Tencent.class) {
            sessions.put(token.getAppId(), response);
        }
        listener.onComplete(response);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The session of the last sign-in for appId, or null. */
    public JSONObject loadSession(String appId) {
        synchronized (Tencent.class) {
            return sessions.get(appId);
        }
    }

    public void initSessionCache(JSONObject session) {
        if (session != null) {
            setAccessToken(session.optString("access_token", null), session.optString("expires_in", null));
            setOpenId(session.optString("openid", null));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQQ " + params);
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQzone " + params);
        answerShare(listener);
    }

    private static void answerShare(IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
