/*
 * Ends a login session on the device, either through a voluntary logout or when the server reports
 * lost login state as code 30002 or 30003. It also starts WeChat authorization and refreshes the
 * WeChat tokens of all stored roles in one batch. Both exit paths release per-session resources
 * (clock reminders, IM, push account, long connection, skin), wipe cached login keys, broadcast a
 * logout intent scoped to this package, and may then open the auto-login screen. Two static
 * timestamps act as throttles: forced-loss handling and the login screen each proceed at most once
 * per 5 seconds.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.login.QQLoginHelper;
import com.tencent.gamehelper.ui.login.RefreshWxTokenTimerTask;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.skin.SkinThemeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginStateManager {
    private static final String logTag = "fo1";
    /**
     * Millisecond timestamps of the last accepted call; starting at 0 means the first call always
     * passes, because the current time is far beyond 5000 ms.
     */
    private static long lastSplashTime = 0;
    private static long lastReloginTime = 0;

    /**
     * Package-private so the nested push callback logs under the same tag.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Fetches the user's game clocks in the background and, on a response where both result codes
     * are 0, passes each entry's clockId, time, deadline and type to
     * ReminderScheduler.cancelReminders with false. A missing "data" array is ignored, and so are
     * entries in it that are not objects.
     */
    private static void syncClocks(final Context context, String userId) {
        GameClockScene gameClockScene = new GameClockScene(userId);
        gameClockScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject data, Object obj) {
                if (result == 0 && returnCode == 0) {
                    JSONArray jsonArray = data.optJSONArray("data");
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonItem = jsonArray.optJSONObject(j);
                            if (jsonItem != null) {
                                long clockId = NumberUtils.getLong(jsonItem, "clockId");
                                long time = NumberUtils.getLong(jsonItem, "time");
                                long deadline = NumberUtils.getLong(jsonItem, "deadline");
                                int type = jsonItem.optInt("type");
                                ReminderScheduler.cancelReminders(context, clockId, time, deadline, type, false);
                            }
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(gameClockScene);
    }

    /**
     * The outcome of deleting the push account is only logged; i is the result code reported by
     * the push SDK.
     */
    private static class DeleteAccountCallback implements XGIOperateCallback {
        @Override // com.tencent.android.tpush.XGIOperateCallback
        public void onSuccess(Object trueuin, int i) {
            Log.i(LoginStateManager.getLogTag(), "delete Account Success");
        }

        @Override // com.tencent.android.tpush.XGIOperateCallback
        public void onFail(Object trueuin, int i, String msg) {
            Log.i(LoginStateManager.getLogTag(), "delete Account faild code:" + i + ", msg:" + msg);
        }
    }

    /**
     * Example: calls at t=0 and t=3000 ms give one launch, and a call at t=6000 passes again. The
     * timestamp is recorded before the foreground check, so a call made while accountChecked is
     * false still blocks the next 5 seconds.
     */
    private static void startSplashIfAllowed(Context context, boolean autoLogin) {
        long now = System.currentTimeMillis();
        if (now - lastSplashTime < 5000) {
            Log.d(logTag, "goSplash just call before skip this call");
            return;
        }
        lastSplashTime = now;
        if (isAppForeground()) {
            LoginLauncher.startAutoLogin(context, "", autoLogin);
        }
    }

    /**
     * Uses the MainApplication.accountChecked flag as the foreground signal rather than querying
     * activity state.
     */
    private static boolean isAppForeground() {
        Log.d(logTag, "isSelfAppForeground:" + MainApplication.accountChecked);
        return MainApplication.accountChecked;
    }

    /**
     * The callback is registered with the WeChat entry activity before the request is sent so the
     * result can reach it; if sendReq returns false, onAuthFailed(null) is called at once.
     */
    public static void startWxAuth(AuthCallback authCallback) {
        BaseWXEntryActivity.addListener(authCallback);
        IWXAPI api = ShareUtil.getInstance().getWxApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tencent_game_helper";
        boolean success = api.sendReq(req);
        if (!success && authCallback != null) {
            authCallback.onAuthFailed(null);
        }
    }

    public static void onLoginState30002(Context context, String interfaceName) {
        Log.d(logTag, "loginState30002:" + interfaceName);
        // stateCode 1 makes handleLoginStateLost report "loginState30002".
        handleLoginStateLost(context, interfaceName, false, 1);
    }

    public static void onLoginStateLost(Context context) {
        onLoginState30002(context, null);
    }

    /**
     * WeChat roles count as valid when a refresh token is stored, and QQ roles when QQLoginHelper
     * accepts the stored ticket; a role with no stored account, or of any other type, gives false.
     */
    public static boolean hasValidToken(Context context, Role role) {
        Account account = AccountHelper.getAccount(role.f_uin);
        if (account != null) {
            if (role.isWeChatAccount()) {
                return !TextUtils.isEmpty(account.getWxRefreshToken());
            }
            if (role.isQQAccount()) {
                return QQLoginHelper.isTicketValid(account.getQqTicket());
            }
        }
        return false;
    }

    public static void handleLoginStateLost(Context context, String interfaceName, boolean isReturnRoleInfo30003, int stateCode) {
        Log.d(logTag, "handleLoginStateLost:" + interfaceName);
        // The throttle check comes first, so a burst of lost-state responses from parallel
        // requests tears the session down only once every 5 seconds.
        if (checkAutoRelogin()) {
            return;
        }
        Account account = AccountHelper.getCurrentAccount();
        // Resources are released while the current account is still set, because clearLoginData
        // below clears it and the release needs its user id.
        releaseLoginResource(context, account);
        clearLoginData();
        context.sendBroadcast(new Intent("action_tencent_game_tool_logout").setPackage(context.getPackageName()));
        startSplashIfAllowed(context.getApplicationContext(), true);
        // stateCode 0 selects the 30003 report name; any other value selects 30002.
        String stateStr = stateCode == 0 ? "loginState30003" : "loginState30002";
        ReportTimer.flushReport(stateStr);
    }

    /**
     * Returns true to skip when the last accepted call was under 5 seconds ago. Otherwise it
     * records the time, flushes the "logout" report and schedules clearLoginData on the UI thread
     * 100 ms later, which runs after the direct call in handleLoginStateLost.
     */
    private static boolean checkAutoRelogin() {
        long now = System.currentTimeMillis();
        if (now - lastReloginTime < 5000) {
            TLog.d(logTag, "skip auto relogin");
            return true;
        }
        lastReloginTime = now;
        ReportTimer.flushReport("logout");
        ThreadPool.runOnUiThreadDelayed(() -> clearLoginData(), 100L);
        return false;
    }

    /**
     * Clears the current account, seven splash-cache keys, the scene user id, cookies and page
     * tracking; it does not touch the stored accounts list.
     */
    public static void clearLoginData() {
        Log.e(logTag, "logoutClearData");
        AccountHelper.clearCurrentAccount();
        SplashAdCache.getInstance().removeKey("KEY_LAST_LOGIN_TIME");
        SplashAdCache.getInstance().removeKey("KEY_OLD_LAST_LOGIN_TIME");
        SplashAdCache.getInstance().removeKey("KEY_ALL_UIN");
        SplashAdCache.getInstance().removeKey("KEY_NEED_ADD_GAME");
        SplashAdCache.getInstance().removeKey("KEY_NEEDCATEGORY2");
        SplashAdCache.getInstance().removeKey("KEY_NEEDCATEGORY6");
        SplashAdCache.getInstance().removeKey("KEY_NEEDUPDATE");
        SceneCenter.resetUserId();
        CookieUtil.clearCookies();
        PageTracker.reset();
    }

    /**
     * The running timer is stopped first so at most one runs; it restarts only when the current
     * login account type is 2.
     */
    public static void startWxTokenRefresh() {
        RefreshWxTokenTimerTask.stop();
        Account self = AccountHelper.getCurrentAccount();
        if (self.getLoginAccountType() == 2) {
            RefreshWxTokenTimerTask.start();
        }
    }

    public static void refreshWxTokens() {
        List<Role> wxRoles = RoleManager.getInstance().getAllWxAccounts();
        if (wxRoles != null && wxRoles.size() != 0) {
            // Keyed by refresh token, so roles sharing a token collapse into one entry, and the
            // uin put last wins.
            final Map<String, String> tokenToUin = new HashMap<>();
            for (Role role : wxRoles) {
                Account account = AccountHelper.getAccount(role.f_uin);
                if (account != null) {
                    tokenToUin.put(account.getWxRefreshToken(), role.f_uin);
                }
            }
            StringBuilder builder = new StringBuilder("");
            for (String token : tokenToUin.keySet()) {
                // Tokens are joined with "|": for tokens a and b the builder gives "a|b|", and the
                // trailing bar is cut below to give "a|b". Their order follows HashMap iteration.
                builder.append(token).append("|");
            }
            String tokens = builder.toString();
            // Drop the trailing separator
            if (!TextUtils.isEmpty(tokens) && tokens.length() > 0) {
                tokens = tokens.substring(0, tokens.length() - 1);
            }
            LegacyNetScene scene = new RefreshWxTokenScene(tokens, true);
            scene.setCallback(new NetEndListener() {
                @Override
                public synchronized void onNetEnd(int code, int subCode, String msg, JSONObject data, Object obj) {
                    if (code == 0 && subCode == 0 && data != null) {
                        JSONObject tokenJson = data.optJSONObject("data");
                        if (tokenJson == null) {
                            return;
                        }
                        for (Map.Entry<String, String> entry : tokenToUin.entrySet()) {
                            String refreshToken = entry.getKey();
                            String uin = entry.getValue();
                            // The response's "data" object is keyed by the old refresh token;
                            // tokens that are missing or carry "errorcode" are skipped, and the
                            // others store the new access and refresh tokens under their uin.
                            JSONObject tokenObj = tokenJson.optJSONObject(refreshToken);
                            if (tokenObj != null && !tokenObj.has("errorcode")) {
                                String accessToken = tokenObj.optString("accessToken");
                                String wxRefreshToken = tokenObj.optString("refreshToken");
                                AccountHelper.saveWxTokens(uin, accessToken, wxRefreshToken);
                            }
                        }
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    public static void handleLoginState30003WithInterface(Context context, boolean isWxReturnRoleInfo30003, String interfaceName) {
        Log.d(logTag, "loginState30003 interfaceName:" + interfaceName + ", autoLogin:" + isWxReturnRoleInfo30003);
        // stateCode 0 here selects the "loginState30003" report.
        handleLoginStateLost(context, interfaceName, isWxReturnRoleInfo30003, 0);
    }

    public static void onLoginState30003(Context context, boolean isWxReturnRoleInfo30003) {
        handleLoginState30003WithInterface(context, isWxReturnRoleInfo30003, null);
    }

    /**
     * Marks the next start as a first login, posts the forced-logout report event, and resets
     * storage, IM, skin registration, the long connection and the push account. Clock sync runs
     * only for a non-empty user id, while push deletion is given the user id as it is.
     */
    public static void releaseLoginResource(Context context, Account account) {
        Log.d(logTag, "----------------- releaseLoginResource: ------------------");
        String userId = account.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            syncClocks(context, userId);
        }
        SplashAdCache.getInstance().putBoolean("firstLogin", true);
        EventCenter.getInstance().postEventId(EventId.ON_LOGOUT_FORCE_PENGUIN_REPORT);
        StorageManager.getInstance().initManual(null);
        IMClient.getInstance().logout();
        SkinThemeManager.getInstance().unregisterApp(context);
        ClientLongConnectionService.closeConnection(AppContext.getInstance().getContext());
        XGPushManager.delAccount(context.getApplicationContext(), userId, new DeleteAccountCallback());
    }

    /**
     * Unlike the forced path, logout is not throttled by checkAutoRelogin and opens the login
     * screen with autoLogin false. It always returns true.
     */
    public static boolean logout(Context context) {
        Log.w(logTag, "----------------- logout ------------------");
        AccountStatisticsReporter.reportNicknameEvent20107(AccountHelper.getCurrentUserId());
        AccountStatisticsReporter.reportTimeEvent20108();
        ReportTimer.flushReport("logout");
        new LogoutScene().doScene();
        Account removedAccount = AccountHelper.getCurrentAccount();
        releaseLoginResource(context, removedAccount);
        // Runs after resources are released and before clearLoginData, which clears the current
        // account that this id is read from.
        AccountHelper.removeAccount(AccountHelper.getCurrentUserId());
        clearLoginData();
        context.sendBroadcast(new Intent("action_tencent_game_tool_logout").setPackage(context.getPackageName()));
        startSplashIfAllowed(context.getApplicationContext(), false);
        return true;
    }
}
