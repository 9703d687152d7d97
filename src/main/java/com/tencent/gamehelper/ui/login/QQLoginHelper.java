/*
 * Runs QQ login through the Tencent open SDK and hands the outcome to one static LoginCallback,
 * always on the main thread. login() stores the callback and starts the SDK flow; the hosting
 * activity must pass its results to onActivityResult so the SDK can deliver them to loginListener.
 * On success the response is copied into a fresh LoginInfo and reported through onLoginSuccess. A
 * profile request then adds nickname and avatar, and onUserInfoReady or onLoginError ends the flow
 * by clearing the callback. The SDK instance, callback and LoginInfo are static and shared, so a
 * second login replaces the first caller's callback.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import bili.GameToolsManager;
import bili.AppConfig;
import bili.UiThreadExecutor;

import com.tencent.connect.UserInfo;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.open.log.SLog;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginHelper {
    private static final String TAG = "com.tencent.gamehelper.ui.login.c";

    /**
     * Set by login() and cleared after onUserInfoReady or onLoginError runs; onLoginSuccess leaves
     * it set so the later profile result can still reach the same caller.
     */
    private static LoginCallback callback;
    private static Tencent tencent;
    /**
     * Replaced by saveSession on each successful login; fetchUserInfo fills nickname and userIcon
     * into whichever object is current when the profile response arrives.
     */
    private static LoginInfo loginInfo = new LoginInfo();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts to the main looper so callers get errors on the UI thread whatever thread the SDK
     * answered on; clearing the callback afterwards makes this a terminal event.
     */
    private static void notifyLoginError(final int errCode, final String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginCallback cb = callback;
                if (cb != null) {
                    cb.onLoginError(errCode, errMsg);
                }
                callback = null;
            }
        });
    }

    private static void notifyUserInfoReady(final LoginInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginCallback cb = callback;
                if (cb != null) {
                    cb.onUserInfoReady(info);
                }
                callback = null;
            }
        });
    }

    /**
     * Only starts the asynchronous profile request; its result arrives later through
     * notifyUserInfoReady or notifyLoginError.
     */
    static void onSessionReady() {
        fetchUserInfo();
    }

    /**
     * Unlike the other two notifiers this keeps the callback, because the user-info step that
     * follows still has to report to it.
     */
    private static void notifyLoginSuccess(final LoginInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginCallback cb = callback;
                if (cb != null) {
                    cb.onLoginSuccess(info);
                }
            }
        });
    }

    /**
     * Lets callers override only the events they need; each default does nothing.
     */
    public static abstract class LoginCallbackAdapter implements LoginCallback {

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {

        }

        @Override
        public void onUserInfoReady(LoginInfo info) {

        }

        @Override
        public void onLoginError(int errCode, String errMsg) {

        }
    }

    public interface LoginCallback {
        void onLoginSuccess(LoginInfo info);

        void onUserInfoReady(LoginInfo info);

        void onLoginError(int errCode, String errMsg);
    }

    public static class LoginInfo {
        public String openId;
        public String accessToken;
        public String payToken;
        public String pf;
        public String pfKey;
        public String expiresIn;
        public String nickname;
        public String userIcon;

        @Override
        public String toString() {
            return "QQLoginInfo{" +
                    "openId='" + openId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    ", payToken='" + payToken + '\'' +
                    ", pf='" + pf + '\'' +
                    ", pfKey='" + pfKey + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", expiresIn='" + expiresIn + '\'' +
                    '}';
        }
    }

    private static String appId;

    static {
        // Runs once at class load, so GameToolsManager must already have a context; if
        // createInstance returns null here, login() retries through recreateTencent.
        appId = AppConfig.qqAppId;
        Context context = GameToolsManager.getInstance().getContext();
        tencent = Tencent.createInstance(appId, context,
                "com.tencent.gamehelper.fileprovider");
    }

    public static boolean isTicketValid(QQOpenSdkTicket ticket) {
        if (ticket == null) return false;
        return isSessionValid(ticket.accessToken, ticket.openId, ticket.expiresIn);
    }

    /**
     * All three values must be non-empty. expires is now plus expiresIn seconds, so the check
     * holds whenever expiresIn parses to a positive number; for example "7776000" adds
     * 7,776,000,000 ms. Non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public static boolean isSessionValid(String accessToken, String openId, String expiresIn) {
        boolean sessionValid = false;
        if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(expiresIn))) {
            long expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            sessionValid = System.currentTimeMillis() < expires;
        }
        return sessionValid;
    }

    public static void recreateTencent(Context context) {
        tencent = Tencent.createInstance(appId, context, "com.tencent.gamehelper.fileprovider");
        if (tencent == null) {
            SLog.e(TAG, "Tencent instance create fail!");
        }
    }

    private static IUiListener sessionListener = new DefaultUiListener() {

        @Override
        public void onComplete(Object obj) {
            JSONObject jsonRsp = (JSONObject) obj;
            boolean sessionValid = false;
            if (jsonRsp != null) {
                int ret = jsonRsp.optInt("ret", -1);
                if (ret == 0) {
                    sessionValid = true;
                }
            }
            boolean cacheAvail = false;
            if (sessionValid) {
                JSONObject cache = tencent.loadSession(appId);
                tencent.initSessionCache(cache);
                Log.d(TAG, "checkLoginComplete session cache restored");
                saveSession(cache);
                cacheAvail = true;
            }

            if (cacheAvail) {
                onSessionReady();
                notifyLoginSuccess(loginInfo);
            } else {
                Log.d(TAG, "checkLoginComplete " + "sessionValid ");
                notifyLoginError(-3, "登录态过期");
            }
        }
    };

    /**
     * Calls the callback directly and leaves the static callback alone; login() posts this to the
     * UI thread itself.
     */
    private static void notifySdkInitFailed(LoginCallback callback) {
        callback.onLoginError(-1, "SDK初始化失败，请重试");
    }

    /**
     * Rebuilds the SDK instance if it is missing and fails asynchronously if that still gives
     * null, so the caller always gets a callback and never a synchronous one.
     */
    public static void login(final Activity activity, LoginCallback callback) {
        if (tencent == null) {
            recreateTencent(GameToolsManager.getInstance().getContext());
        }
        Tencent t = tencent;
        if (t == null) {
            UiThreadExecutor.getHandler().post(() -> notifySdkInitFailed(callback));
            return;
        }
        // Clears the SDK's cached openId and token so that values from an earlier account cannot
        // be reused by this login.
        t.setOpenId(null);
        t.setAccessToken(null, null);
        // Must be stored before t.login, because the SDK may answer through loginListener as soon
        // as the flow starts.
        QQLoginHelper.callback = callback;
        t.login(activity, "all", loginListener);
    }

    public static void onActivityResult(int requestCode, int responseCode, Intent data) {
        String TAG = QQLoginHelper.TAG;
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + responseCode);
        // Only these two request codes are forwarded to the SDK; any other result is logged and
        // ignored.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, responseCode, data, loginListener);
        }
    }

    private static IUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d(TAG, "onComplete");
            // A null or empty response goes through onError, so the caller gets error code -1 and
            // the callback is cleared.
            if (null == response) {

                onError(new UiError(-1, "用户信息返回为空，登录失败", null));
                return;
            }
            if (tencent == null) {
                QQLoginHelper.recreateTencent(GameToolsManager.getInstance().getContext());
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {

                onError(new UiError(-1, "用户信息返回为空，登录失败", null));
                return;
            }
            // A missing key makes getString throw, which is swallowed. The SDK token is then left
            // unset, yet saveSession still runs with empty strings from optString and success is
            // still reported.
            try {
                String accessToken = jsonResponse.getString("access_token");
                String expiresIn = jsonResponse.getString("expires_in");
                String openId = jsonResponse.getString("openid");
                if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId))) {
                    tencent.setAccessToken(accessToken, expiresIn);
                    tencent.setOpenId(openId);
                }
            } catch (Exception ignore) {
            }

            // Order matters: saveSession replaces loginInfo first, so the success notice and the
            // profile request both use this response's data.
            saveSession(jsonResponse);
            onSessionReady();
            notifyLoginSuccess(loginInfo);
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel ");
            notifyLoginError(-2, "用户取消了登录");
        }

        @Override
        public void onError(UiError e) {
            Log.d(TAG, "onError " + e.errorCode + ", " + e.errorMessage + ", " + e.errorDetail);
            notifyLoginError(e.errorCode, e.errorMessage);
        }
    };

    /**
     * Builds the request from the SDK's current QQToken, so it depends on setAccessToken and
     * setOpenId having run in loginListener.
     */
    private static void fetchUserInfo() {
        IUiListener userInfoListener = new DefaultUiListener() {

            @Override
            public void onComplete(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                // optInt defaults to 0, so a response that has no "ret" field counts as success.
                if (jsonResponse.optInt("ret") == 0) {
                    Log.d(TAG, "onGetUserInfo: " + response);
                    if (loginInfo != null) {
                        loginInfo.nickname = jsonResponse.optString("nickname");
                        // Picks the first non-empty of figureurl_2, figureurl_1 and figureurl; if
                        // all three are empty, userIcon becomes the empty string.
                        String iconUrl = jsonResponse.optString("figureurl_2");
                        if (TextUtils.isEmpty(iconUrl)) {
                            iconUrl = jsonResponse.optString("figureurl_1");
                        }
                        if (TextUtils.isEmpty(iconUrl)) {
                            iconUrl = jsonResponse.optString("figureurl");
                        }
                        loginInfo.userIcon = iconUrl;
                    }
                    notifyUserInfoReady(loginInfo);
                } else {
                    notifyLoginError(-4, jsonResponse.optString("msg"));
                }
            }
        };
        UserInfo userInfo = new UserInfo(GameToolsManager.getInstance().getContext(), tencent.getQQToken());
        userInfo.getUserInfo(userInfoListener);
    }

    public static void grantPermission() {
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Uses optString, so a missing field becomes an empty string, not null; nickname and userIcon
     * stay null until fetchUserInfo fills them.
     */
    private static void saveSession(JSONObject jsonRsp) {
        loginInfo = new LoginInfo();
        loginInfo.openId = jsonRsp.optString("openid");
        loginInfo.accessToken = jsonRsp.optString("access_token");
        loginInfo.payToken = jsonRsp.optString("pay_token");
        loginInfo.pf = jsonRsp.optString("pf");
        loginInfo.pfKey = jsonRsp.optString("pfkey");
        loginInfo.expiresIn = jsonRsp.optString("expires_in");
    }
}
