/*
 * Login request scene for QQ or WeChat accounts, built by qqLogin or wxLogin, which fill the
 * request map and keep the ticket or auth code. buildCommonParams and getSceneCmd shape the call:
 * skipUserAuth strips userId and token, and mode 1 switches the command. On a successful reply,
 * onNetEnd may first wipe local storage and then writes login flags and times to SplashAdCache. It
 * then updates or creates the Account for the returned uin, makes that uin current, saves the
 * account and publishes a PlatformAccountInfo.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginScene extends LegacyNetScene {
    /**
     * Set by the factory methods. onNetEnd reads lastLoginTime back from it with a Long cast, so
     * the map must hold that key as a Long.
     */
    private Map<String, Object> requestParams;
    /**
     * 1 for QQ and 2 for WeChat, as set by the factories; copied into the saved Account and the
     * PlatformAccountInfo.
     */
    private int loginType;
    public String wxAuthCode;
    public QQOpenSdkTicket qqTicket;
    /**
     * When true, userId and token are neither added by the factories nor kept in the common
     * parameters.
     */
    private boolean skipUserAuth;
    private String uin;
    /**
     * 1 selects /user/rplogin; any other value, including the default 0, selects /user/login.
     */
    private int mode = 0;

    UserLoginScene() {
        setObject(this);
    }

    public static UserLoginScene qqLogin(Account curAccount, boolean skipUserAuth, boolean autoLogin, boolean smallUinLogin) {
        Log.d("UserLoginScene", "qqLogin");
        UserLoginScene scene = new UserLoginScene();
        scene.loginType = 1;
        scene.qqTicket = curAccount.getQqTicket();
        QQOpenSdkTicket qqTicket = scene.qqTicket;
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyType", 0);
        params.put("appId", AppConfig.qqAppId);
        // Without a QQ ticket, nickname, openid and accessToken are left out of the request.
        if (qqTicket != null) {
            params.put("nickname", qqTicket.nickname);
            params.put("openid", qqTicket.openId);
            params.put("accessToken", qqTicket.accessToken);
        }
        params.put("loginType", "qqConnect");
        if (!skipUserAuth) {
            params.put("userId", curAccount.getUserId());
            params.put("token", curAccount.getToken());
        }

        // The value sent here is stored under KEY_OLD_LAST_LOGIN_TIME by onNetEnd once the server
        // returns a new time.
        params.put("lastLoginTime", SplashAdCache.getInstance().getLong("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", SplashAdCache.getInstance().getLong("KEY_LAST_REMARK_TIME"));
        // 是否自动登录
        params.put("autoLogin", autoLogin ? 1 : 0);
        // 是否小号登录
        params.put("smallUinLogin", smallUinLogin ? 1 : 0);
        scene.requestParams = params;
        scene.skipUserAuth = skipUserAuth;
        return scene;
    }

    /**
     * Unlike qqLogin, it sends the auth code, the WeChat tokens and the uin, and no keyType or
     * appId. It sends smallUinLogin only when true, not as 0 or 1.
     */
    public static UserLoginScene wxLogin(Account currAccount, boolean skipUserAuth, boolean autoLogin, boolean smallUinLogin) {
        Log.d("UserLoginScene", "wxLogin");
        UserLoginScene scene = new UserLoginScene();
        scene.loginType = 2;
        scene.wxAuthCode = currAccount.getWxAuthCode();

        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", "wx");
        params.put("code", currAccount.getWxAuthCode());
        if (!skipUserAuth) {
            params.put("userId", currAccount.getUserId());
            params.put("token", currAccount.getToken());
        }
        params.put("lastLoginTime", SplashAdCache.getInstance().getLong("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", SplashAdCache.getInstance().getLong("KEY_LAST_REMARK_TIME"));
        scene.skipUserAuth = skipUserAuth;
        params.put("accessToken", currAccount.getWxAccessToken());
        params.put("appOpenid", currAccount.getWxAppOpenid());
        params.put("uin", currAccount.getUin());
        // 是否自动登录
        params.put("autoLogin", autoLogin ? 1 : 0);
        // 微信登录：是否小号登录
        if (smallUinLogin) {
            params.put("smallUinLogin", 1);
        }
        scene.requestParams = params;
        return scene;
    }

    @Override
    protected Map<String, Object> buildCommonParams() {
        // Removes userId and token from the shared parameters when skipUserAuth is set, so the
        // request carries neither even if the base map contains them.
        Map<String, Object> params = super.buildCommonParams();
        if (skipUserAuth) {
            params.remove("userId");
            params.remove("token");
        }
        return params;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        if (mode != 1) {
            return "/user/login";
        } else {
            return "/user/rplogin";
        }

    }

    @Override
    protected int onNetEnd(int code, int status, String errmsg, JSONObject body) {
        // Only a reply with code 0, status 0, a body and a data object changes any state; every
        // other reply just returns 0.
        if (code == 0 && status == 0 && body != null) {
            JSONObject data = body.optJSONObject("data");
            if (data == null) {
                return 0;
            }
            String defUin = data.optString("uin");
            String userId = data.optString("userId");
            String token = data.optString("token");
            data.optBoolean("new");
            String userSig = data.optString("userSig");

            int sex = data.optInt("sex");
            String avatar = data.optString("avatar");
            String userName = data.optString("userName");

            String accountIcon = data.optString("icon");
            String nickname = data.optString("nickname");

            String wxAccessToken = data.optString("accessToken");
            String wxRefreshToken = data.optString("refreshToken");
            String wxAppOpenId = data.optString("appOpenid");

            // Defaults to 0 when time is absent. The value becomes both the account's login time
            // and KEY_LAST_LOGIN_TIME.
            long loginTime = NumberUtils.getLongOrDefault(data, "time", 0L);

            // Absent flags default to true for needRemarks and needAllUin and to 0 for
            // needAddGame, which is stored below as needAddGame > 0.
            boolean needRemarks = data.optBoolean("needRemarks", true);
            boolean needAllUin = data.optBoolean("needAllUin", true);
            int needAddGame = data.optInt("needAddGame", 0);

            // delAcc 为 1 表示帐号注销静默期已到，清空本地数据
            int delAcc = data.optInt("delAcc");
            TLog.d("UserLoginScene", "delAcc=" + delAcc);
            if (delAcc == 1) {
                TGTToast.showDebugToast("账号注销静默期到了，delAcc:" + delAcc);
                // Runs before the cache writes and the account save below, so those writes happen
                // after the wipe.
                LoginStateManager.clearLoginData();

                RoleStorage.getInstance().delAll();
                GameStorage.getInstance().delAll();
                SessionStorage.getInstance().delAll();
                MsgStorage.getInstance().delAll();

                AppFriendShipStorage.getInstance().delAll();
                RoleFriendShipStorage.getInstance().delAll();
                SnsFriendShipStorage.getInstance().delAll();
                GameRoleShipStorage.getInstance().delAll();
            }

            SplashAdCache.getInstance().putBoolean("KEY_ALL_UIN", needAllUin);
            SplashAdCache.getInstance().putBoolean("KEY_NEED_ADD_GAME", needAddGame > 0);
            SplashAdCache.getInstance().putLong("KEY_LAST_LOGIN_TIME", loginTime);
            // Example: a request sent with lastLoginTime 100 and a reply time of 200 leaves
            // KEY_LAST_LOGIN_TIME at 200 and KEY_OLD_LAST_LOGIN_TIME at 100.
            SplashAdCache.getInstance().putLong("KEY_OLD_LAST_LOGIN_TIME", (Long)this.requestParams.get("lastLoginTime"));
            SplashAdCache.getInstance().putBoolean("KEY_NEED_REMAKR", needRemarks);
            SplashAdCache.getInstance().putString("TCLOUD_USER_SIG", userSig);
            AccountMgr.getInstance().saveLoginSig(userId, userSig);

            // The tip is shown only when the key exists and its value is non-empty.
            if (data.has("tip")) {
                String tip = data.optString("tip");
                if (!TextUtils.isEmpty(tip)) {
                    TGTToast.showToast(tip);
                }
            }

            if (!TextUtils.isEmpty(userId)) {
                try {
                    // Any exception from the crash reporter is swallowed so login handling
                    // continues.
                    CrashReport.setUserId(userId);
                } catch (Exception e) {
                }
            }

            // For a QQ login with a ticket, the ticket's icon and nickname replace the server's.
            // If those are empty, the checks below keep the account's earlier icon and nickname.
            if (loginType == 1 && this.qqTicket != null) {
                accountIcon = this.qqTicket.iconUrl;
                nickname = this.qqTicket.nickname;
            }

            // Reuses a stored account with the same uin, so fields not set below keep their old
            // values; otherwise it starts a new Account.
            Account currentLoginAccount = AccountHelper.getAccountByUin(defUin);
            if (currentLoginAccount == null) {
                currentLoginAccount = new Account();
            }
            this.uin = defUin;
            currentLoginAccount.setUin(defUin);

            currentLoginAccount.setUserId(userId);
            currentLoginAccount.setToken(token);
            // Must run before setLoginTime: the previous login time becomes lastLoginTime, and
            // then the reply time replaces it.
            currentLoginAccount.setLastLoginTime(currentLoginAccount.getLoginTime());
            currentLoginAccount.setLoginTime(loginTime);
            currentLoginAccount.setSex(sex);
            currentLoginAccount.setAvatar(avatar);
            currentLoginAccount.setUserName(userName);
            if (!TextUtils.isEmpty(accountIcon)) {
                currentLoginAccount.setUserIcon(accountIcon);
            }
            if (!TextUtils.isEmpty(nickname)) {
                currentLoginAccount.setNickName(nickname);
            }
            currentLoginAccount.setLoginAccountType(loginType);
            // Both values come from the scene, so a QQ login stores a null wxAuthCode and a WeChat
            // login stores a null qqTicket.
            currentLoginAccount.setQqTicket(qqTicket);
            currentLoginAccount.setWxAuthCode(wxAuthCode);
            // The WeChat tokens and openid are replaced only by non-empty reply values; otherwise
            // the stored ones are kept.
            if (!TextUtils.isEmpty(wxAccessToken)) {
                currentLoginAccount.setWxAccessToken(wxAccessToken);
            }
            if (!TextUtils.isEmpty(wxRefreshToken)) {
                currentLoginAccount.setWxRefreshToken(wxRefreshToken);
            }
            if (!TextUtils.isEmpty(wxAppOpenId)) {
                currentLoginAccount.setWxAppOpenid(wxAppOpenId);
            }

            // 设置当前活跃的uin
            AccountHelper.setCurrentUin(defUin);

            Log.d("UserLoginScene", "loginSuccess currentLoginAccount:" + currentLoginAccount);
            // Saved after its uin has been made current.
            AccountHelper.saveAccount(currentLoginAccount);

            PlatformAccountInfo paccount = new PlatformAccountInfo();
            paccount.token = token;
            paccount.uin = defUin;
            paccount.userId = userId;
            paccount.userName = userName;
            // Read back from the account, so it holds the nickname left after the checks above,
            // which may be an older stored one.
            paccount.nickName = currentLoginAccount.getNickName();
            paccount.loginAccountType = loginType;

            AccountMgr.getInstance().setPlatformAccountInfo(paccount);

            // uin 非空时上报昵称
            String reportName = defUin;
            // Example: uin "123" with nickname "Tom" reports "Tom". An empty uin, or a non-empty
            // uin with an empty nickname, reports nothing.
            if (!TextUtils.isEmpty(reportName)) {
                reportName = nickname;
            }
            if (!TextUtils.isEmpty(reportName)) {
                AccountStatisticsReporter.reportUinEvent20116("" + reportName);
            }
        }
        // Returns 0 on every path, whether or not the reply succeeded.
        return 0;
    }
}
