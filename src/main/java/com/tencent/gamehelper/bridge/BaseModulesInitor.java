/*
 * Connects network responses and account events to user-facing reactions. init gives SessionHolder
 * a SceneListener and subscribes two event listeners. On success, the response JSON goes to
 * handleReturnCode, which picks an action by returnCode and then checks the popup and tips fields
 * on their own. On failure, the JSON can only raise a toast. Login events tag crash reports with
 * user ids and pass the uin to ZTSDKApi. Game-selection changes tag crash reports with the current
 * game id.
 */
package com.tencent.gamehelper.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bili.AccountInfoEvent;
import bili.AccountHelper;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.TypedEventListener;
import bili.EventCenter;
import bili.LoginStateManager;
import bili.PlatformAccountInfo;
import bili.ReportTimer;
import bili.SceneListener;
import bili.SessionHolder;
import bili.ServerUrl;
import bili.TipsDisplayer;
import bili.CaptchaManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.captcha.VerifyPopupActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.JsonNetScene;
import com.tencent.gamehelper.ui.window.DialogFloatActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseModulesInitor {

    /**
     * A request whose cmd is in this list gets no toast or re-login flow from the -30002 and
     * -30003 handlers, only the -30003 log line. The double-brace initializer builds an anonymous
     * ArrayList subclass holding two entries.
     */
    private static List<String> whitelist =
            new ArrayList<String>() {
                {
                    add("/user/login");
                    add("/user/rplogin");
                }
            };

    /**
     * eid and eventObj are ignored, and the current game is reread from AccountMgr. Any exception
     * is printed and swallowed, so it never reaches the event dispatcher.
     */
    private static GameEventListener gameSelectListener =
            new GameEventListener() {
                @Override
                public void eventProc(EventId eid, Object eventObj) {
                    try {
                        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                        if (item != null) {
                            CrashReport.setUserSceneTag(
                                    GameToolsManager.getInstance().getContext(), item.f_gameId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
    private static TypedEventListener<AccountInfoEvent> loginEventListener =
            new TypedEventListener<AccountInfoEvent>() {
                @Override
                public void onEvent(AccountInfoEvent event) {
                    PlatformAccountInfo info = event.info;
                    // ReportTimer.begin runs before the null check, so it also receives a null
                    // info.
                    ReportTimer.begin(info);
                    // crash 上报
                    if (info != null) {
                        CrashReport.putUserData(
                                GameToolsManager.getInstance().getContext(), "userId", info.userId);
                        CrashReport.putUserData(
                                GameToolsManager.getInstance().getContext(), "uin", info.uin);
                        // A login type of 1 (QQ) is sent as "qq", and every other value as "commid".
                        ZTSDKApi.setUinType(info.loginAccountType == 1 ? "qq" : "commid", info.uin);
                    }
                }
            };

    /**
     * The cmd check and the toast run inside the posted runnable on the UI thread, not on the
     * calling thread.
     */
    private static void handleInvalidCmd(final Context context, final JsonNetScene request) {
        ThreadPool.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String cmd = request.getCmd();
                        if (!whitelist.contains(cmd)) {
                            TGTToast.showToast(context, "A2校验失败，请重新登录", Toast.LENGTH_SHORT);
                            LoginStateManager.onLoginState30002(context, cmd);
                        }
                    }
                });
    }

    private static void handleLoginState30003(final Context context, final JsonNetScene request) {
        ThreadPool.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String cmd = request.getCmd();
                        String userId = null;
                        String token = null;
                        // getFinalParam may be null. When it is not, String.valueOf turns a
                        // missing key into the string "null". So a param map with no "token" still
                        // logs "***" for the token.
                        Map<String, Object> p = request.getFinalParam();
                        if (p != null) {
                            userId = String.valueOf(p.get("userId"));
                            token = String.valueOf(p.get("token"));
                        }

                        // token不输出明文
                        Log.d(
                                "BaseModulesInitor",
                                "loginState30003 cmd:"
                                        + cmd
                                        + ", userId:"
                                        + userId
                                        + ", token:"
                                        + (token != null ? "***" : null)
                                        + "， currentUserId:"
                                        + AccountHelper.getCurrentUserId()
                                        + ", currentToken:"
                                        + (AccountHelper.getCurrentToken() != null ? "***" : null));
                        // Whitelisted commands stop after the log line, with no login handling,
                        // toast or TLog entry.
                        if (!whitelist.contains(cmd)) {
                            LoginStateManager.handleLoginState30003WithInterface(context, true, cmd);
                            TGTToast.show30003Toast();
                            TLog.i("BaseModulesInitor", cmd + " loginState30003");
                        }
                    }
                });
    }

    private static void showVerifyPopup(
            final String message, final JSONObject jsonObject, final JsonNetScene request) {
        // optString gives "" when "data" is missing. The method then returns before posting
        // anything, so returnMsg is not toasted either.
        final String data = jsonObject.optString("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ThreadPool.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(message)) {
                            TGTToast.showToast(message);
                        }
                        // data is read as a URI whose "func" and "interface" query parameters
                        // become the ticket and randStr. Each is null when absent. The request is
                        // registered with CaptchaManager under its URL before VerifyPopupActivity
                        // opens.
                        Uri uri = Uri.parse(data);
                        CaptchaManager.CaptchaParams captchaParams = new CaptchaManager.CaptchaParams();
                        captchaParams.ticket = uri.getQueryParameter("func");
                        captchaParams.randStr = uri.getQueryParameter("interface");
                        CaptchaManager.getInstance()
                                .addPendingRequest(request.getUrl(), request, captchaParams);
                        VerifyPopupActivity.show(
                                GameToolsManager.getInstance().getContext(),
                                data,
                                1);
                    }
                });
    }

    private static void handleReturnCode(
            Context context, JSONObject jsonObject, JsonNetScene request) {
        if (jsonObject != null) {
            // optInt gives 0 for a missing or non-numeric returnCode. That lands in default, so
            // only the popup and tips checks run. For example, -10007 shows the server-busy toast,
            // then popup and tips are still checked.
            int returnCode = jsonObject.optInt("returnCode");
            String returnMsg = jsonObject.optString("returnMsg");
            switch (returnCode) {
                case -30460:
                    showVerifyPopup(returnMsg, jsonObject, request);
                    break;
                case -30003:
                    handleLoginState30003(context, request);
                    break;
                case -30002:
                    handleInvalidCmd(context, request);
                    break;
                case -20006:
                case -20005:
                case -20004:
                case -20003:
                case -20002:
                case -20001:
                    TGTToast.showToast(context, "参数错误", Toast.LENGTH_SHORT);
                    break;
                case -10018:
                case -10017:
                case -10016:
                case -10015:
                case -10014:
                case -10013:
                case -10012:
                case -10011:
                case -10010:
                case -10009:
                case -10008:
                case -10007:
                case -10006:
                case -10005:
                case -10004:
                case -10003:
                case -10002:
                case -10001:
                    TGTToast.showToast(context, "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }

            // These run after every branch of the switch. The popup reuses returnMsg as its dialog
            // text.
            showPopup(jsonObject, returnMsg);

            showTips(jsonObject);
        }
    }

    private static void showPopup(final JSONObject jsonObject, final String text) {
        // Only a popup value that optInt reads as 1 shows the dialog, so both 1 and "1" qualify.
        if (jsonObject.has("popup") && jsonObject.optInt("popup") == 1) {
            ThreadPool.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug("popup", text);
                            Intent intent =
                                    new Intent(
                                            GameToolsManager.getInstance().getContext(),
                                            DialogFloatActivity.class);
                            intent.putExtra("DIALOG_TEXT", text);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                            // on a non-Activity context, which the GameToolsManager context may
                            // be.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GameToolsManager.getInstance().getContext().startActivity(intent);
                        }
                    });
        }
    }

    private static void showToastIfNeeded(
            Context context, JSONObject jsonObject, JsonNetScene request) {
        if (jsonObject == null) {
            return;
        }
        // A missing "toast" defaults to 0, meaning no toast. A missing returnMsg would toast an
        // empty string.
        if (jsonObject.optInt("toast", 0) == 1) {
            TGTToast.showToast(context, jsonObject.optString("returnMsg", ""));
        }
    }

    private static void showTips(JSONObject jsonObject) {
        if (jsonObject.has("tips")) {
            // optJSONObject returns null when tips is not an object, so a tips value that is a
            // string, a number or empty is ignored.
            JSONObject tips = jsonObject.optJSONObject("tips");
            if (tips == null || tips.length() == 0) {
                return;
            }
            TipsDisplayer.show(GameToolsManager.getInstance().getContext(), tips);
        }
    }

    /**
     * Sets up the session listener first, then the event subscriptions. Nothing here prevents a
     * second call from registering both again.
     */
    public static void init(Context context) {
        initSession(context);
        registerEvents();
    }

    private static void registerEvents() {
        // The login listener is keyed by event class, while the game listener is keyed by event
        // id.
        EventCenter.getInstance().registerForClass(AccountInfoEvent.class, loginEventListener);
        EventCenter.getInstance().registerObserver(EventId.ON_GAME_SELECT_CHANGED, gameSelectListener);
    }

    private static void initSession(final Context context) {
        SessionHolder.getInstance().setToken(ServerUrl.getUrl());
        SessionHolder.getInstance()
                .setUser(
                        new SceneListener() {

                            @Override
                            public void onSuccess(JSONObject result, JsonNetScene request) {
                                // Exceptions are logged with TLog and swallowed so a malformed
                                // response cannot throw back into the network callback. The same
                                // applies to onFailure.
                                try {
                                    handleReturnCode(context, result, request);
                                } catch (Exception e) {
                                    TLog.e("BaseModulesInitor", e.getMessage(), e);
                                }
                            }

                            @Override
                            public void onFailure(JSONObject error, JsonNetScene request) {
                                try {
                                    showToastIfNeeded(context, error, request);
                                } catch (Exception e) {
                                    TLog.e("BaseModulesInitor", e.getMessage(), e);
                                }
                            }
                        });
    }
}
