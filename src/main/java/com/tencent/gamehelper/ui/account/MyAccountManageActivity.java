/*
 * Lists the accounts bound for one game and lets the user add accounts through QQ, WeChat or a
 * Steam web page, or remove the chosen ones. On create, the list is filled from RoleManager and a
 * background sync request is sent; its result is merged in on the UI thread by uin, so rows
 * already shown are not added twice. Adds go through AddGameUinScene and netCallback, and on
 * success the sync runs again and a game-tab refresh event is posted. Removal sends UnbindUinScene
 * with the chosen uins, rewrites stored roles and game selections from the response, and then
 * prunes the in-memory list behind the adapter. A mode extra passed to launch decides whether the
 * page opens in manage mode.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.AccountRoleSyncScene;
import bili.AddGameUinScene;
import bili.AppHelper;
import bili.AuthCallback;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.LoginStateManager;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.RoleFilters;
import bili.RoleJsonParser;
import bili.RoleListAdapter2;
import bili.RoleListener;
import bili.RoleReport;
import bili.SafeClickListener;
import bili.ServerUrl;
import bili.SplashAdCache;
import bili.AccountStatisticsReporter;
import bili.StatisticsReporter;
import bili.StringRes;
import bili.UnbindUinScene;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.login.QQLoginHelper;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// 账号管理页面，处理账号列表显示、绑定和解绑操作
public class MyAccountManageActivity extends BaseActivity implements GameEventListener  {

    private static final String TAG = "AccountManageAT";

    /**
     * Intent extra that launch writes and onCreate reads. A value equal to DEFAULT_MODE starts in
     * list mode with an edit toggle; any other value starts in manage mode, and the function
     * button then closes the page.
     */
    private static final String EXTRA_MODE_TYPE = "MODE_TYPE";
    private static final int DEFAULT_MODE = 1;

    /**
     * Event line id that is sent with each of the tap ids below to StatisticsReporter.forwardToIg.
     */
    private static final String UT_LINE = "501";
    private static final String UT_DELETE_TAP = "23222";
    private static final String UT_EDIT_TAP = "23221";
    private static final String UT_QQ_ADD_TAP = "23209";
    private static final String UT_STEAM_ADD_TAP = "23224";
    private static final String UT_WECHAT_ADD_TAP = "23210";

    private static final String MSG_BIND_FAIL = "\u767b\u5f55\u8d26\u53f7\u5931\u8d25";
    private static final String MSG_DELETE_LAST_TITLE = "\u8bf7\u81f3\u5c11\u4fdd\u7559\u4e00\u4e2a\u767b\u9646\u8d26\u53f7";
    private static final String ACCOUNT_CONFIRM_TEXT = "\u8be5\u8d26\u53f7\u5df2\u7ed1\u5b9a\u5230\u53e6\u5916\u4e00\u4e2a\u767b\u5f55\u8d26\u53f7\uff0c\u662f\u5426\u786e\u5b9a\u89e3\u7ed1\u5e76\u6dfb\u52a0?";

    /**
     * EDIT_TEXT and EDIT_MANAGE_TEXT are swapped on the title-bar function button as manage mode
     * turns on and off.
     */
    private static final String EDIT_TEXT = "\u5b8c\u6210";
    private static final String EDIT_MANAGE_TEXT = "\u7ba1\u7406\u8d26\u53f7";
    private static final String LOGIN_PROGRESS_MESSAGE = "\u767b\u5f55\u4e2d...";
    private static final String QQ_LOGIN_FAIL_PREFIX = "QQ\u767b\u5f55\u5931\u8d25:";

    private static final String DIALOG_UNBIND_TITLE = "\u7ed1\u5b9a\u63d0\u9192";
    private static final String DIALOG_CONFIRM_TEXT = "\u786e\u5b9a";
    private static final String DIALOG_UNBIND_CONFIRM_TEXT = "\u89e3\u9664\u7ed1\u5b9a\u5c06\u5220\u9664\u6240\u5c5e\u8d26\u53f7\u4e0b\u7684\u89d2\u8272\uff0c\u786e\u5b9a\u8981\u89e3\u9664\u7ed1\u5b9a\u5417\uff1f";
    private static final String DIALOG_KNOW_TEXT = "\u77e5\u9053\u4e86";
    /**
     * Fragment tags for the three dialogs this page shows.
     */
    private static final String TAG_TIP_DIALOG = "tip_dialog";
    private static final String TAG_UNBIND_SUB_ACCOUNT = "unbind_sub_account";
    private static final String TAG_SHOW_UNBIND_DIALOG = "show_unbind_dialog";
    private static final String JSON_DATA = "data";
    private static final String JSON_GAME_ID = "gameId";
    private static final String JSON_UIN = "uin";
    private static final String EMPTY_TEXT = "";
    /**
     * Separator for the uin list sent in one unbind request; for example, uins A and B become
     * "A|B".
     */
    private static final String UIN_JOIN_DELIMITER = "|";

    /**
     * Backing list shared with accountAdapter. Every change to it in this class runs on the UI
     * thread, either in onCreate or inside runOnUiThread, and the adapter is notified after list
     * changes.
     */
    private List<Role> roles = new ArrayList<Role>();
    private RoleListAdapter2 accountAdapter;
    /**
     * Stays -1 until setupAdapter assigns it, so loadAccounts and the bind scenes must run after
     * setupAdapter.
     */
    private int gameId = -1;
    /**
     * Tracks the manage toggle only in default mode; in other modes updateEditMode sets the manage
     * state directly and this stays false.
     */
    private boolean editMode = false;
    private int modeType = DEFAULT_MODE;
    private ListView accountList;
    private TextView deleteButton;
    private EventSubscriptions eventHandler;
    /**
     * True while a WeChat auth is outstanding. onResume clears it and hides the progress if no
     * auth callback has done so first.
     */
    private boolean pendingRequest;
    private LinearLayout bottomBar;

    /**构建角色列表监听器*/
    private RoleListener roleListener = new RoleListener() {
        // Re-evaluates the delete button from the activity's own roles list, not from the list
        // passed in, enabling it when RoleFilters.anyChosen reports a chosen row.
        @Override
        public void onRolesLoaded(List<Role> rolesList) {
            deleteButton.setEnabled(RoleFilters.anyChosen(roles));
        }

        // Left empty; nothing here reacts to a single selection.
        @Override
        public void onRoleSelected(Role role) {

        }
    };

    /**
     * 请求角色列表命令
     */
    private void registerRoleCallback() {

        // onRoleResult posts all list and view work to the UI thread, so this callback may arrive
        // on any thread.
        LegacyNetScene scene = new AccountRoleSyncScene();
        scene.setCallback((code, subCode, msg, dataJson, extra) -> onRoleResult(code, subCode, msg, dataJson, extra));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Returns the fetched roles whose uin is not already in existingRoles, keeping fetched order;
     * a null list on either side yields an empty list. Example: existing uins A, B and fetched B,
     * C give [C]. Fetched C, C give [C, C], because fetched entries are not checked against each
     * other.
     */
    static List<Role> excludeExistingRoles(List<Role> existingRoles, List<Role> fetchedRoles) {
        List<Role> appendedRoles = new ArrayList<>();
        if (existingRoles == null || fetchedRoles == null) {
            return appendedRoles;
        }
        for (int index = 0; index < fetchedRoles.size(); index++) {
            Role fetchedRole = fetchedRoles.get(index);
            if (!containsUin(fetchedRole.f_uin, existingRoles)) {
                appendedRoles.add(fetchedRole);
            }
        }
        return appendedRoles;
    }

    /**
     * 处理qq登录
     */
    private void handleQQLogin() {
        // The progress is hidden in both the success and the error callback.
        showProgress(LOGIN_PROGRESS_MESSAGE);
        TLog.d(TAG, "handleQQLogin appid:" + ServerUrl.appId);
        QQLoginHelper.login(this, new QQLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(QQLoginHelper.LoginInfo loginInfo) {
                QQOpenSdkTicket openSdkTicket = QQOpenSdkTicket.fromLoginInfo(loginInfo);
                hideProgress();
                String openId = loginInfo.openId;
                // The first attempt never replaces an existing binding; netCallback retries with
                // replaceExisting set when the server reports the account as bound elsewhere.
                bindQQAccount(openSdkTicket, false);
            }

            @Override
            public void onLoginError(int errorCode, String errorMessage) {
                TGTToast.showToast(QQ_LOGIN_FAIL_PREFIX + errorMessage + "(" + errorCode + ")");
                hideProgress();
            }

            // Ignored; binding needs only the ticket built in onLoginSuccess.
            @Override
            public void onUserInfoReady(QQLoginHelper.LoginInfo loginInfo) {

            }
        });
    }

    private void openSteamBind() {
        // The bind URL and the proxy flag both come from SplashAdCache. With an empty URL only an
        // error is logged, and the user sees nothing.
        String steamBindUrl = SplashAdCache.getInstance().getString("STEAM_BIND_URL");
        boolean useProxy = SplashAdCache.getInstance().getBoolean("STEAM_BING_USEPROXY", false);
        if (!TextUtils.isEmpty(steamBindUrl)) {
            WebViewActivity.openUrl(MyAccountManageActivity.this, steamBindUrl, useProxy);
        } else {
            TLog.e(TAG, "服务器下发steam的Url为空！");
        }
    }

    /**
     * 处理微信登录
     */
    private void handleWechatLogin() {

        // pendingRequest is set once the progress appears, so onResume can hide the progress if
        // the user comes back before any callback.
        showProgress(getString(StringRes.wx_auth_loading));
        pendingRequest = true;
        LoginStateManager.startWxAuth(new AuthCallback() {

            @Override
            public void onAuthSuccess(SendAuth.Resp resp) {
                pendingRequest = false;
                // A null response and an empty code end the same way: the progress is hidden and
                // the empty-code toast is shown.
                if (resp == null) {
                    hideProgress();
                    showToast(getString(StringRes.wx_auth_code_empty));
                    return;
                }
                String code = resp.code;
                if (TextUtils.isEmpty(code)) {
                    hideProgress();
                    showToast(getString(StringRes.wx_auth_code_empty));
                    return;
                }
                hideProgress();
                bindWechatAccount(code, false);
            }

            // The progress is hidden first. The toast is picked by errCode: denied and cancelled
            // each get their own text, and every other code gets the generic failure text.
            @Override
            public void onAuthFailed(SendAuth.Resp resp) {
                pendingRequest = false;
                hideProgress();
                if (resp == null) {
                    showToast(getString(StringRes.wx_auth_failed));
                    return;
                }
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showToast(getString(StringRes.wx_auth_denied));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showToast(getString(StringRes.wx_auth_canceled));
                        break;
                    default:
                        showToast(getString(StringRes.wx_auth_failed));
                        break;
                }
            }
        });
    }

    private void setupAdapter(){
        // Fixed game id for this page. It must be set before registerRoleCallback and loadAccounts
        // run.
        gameId = 1002;
        // The sync result is merged through runOnUiThread into roles and then accountAdapter, and
        // both are set up before onCreate returns.
        registerRoleCallback();
        accountAdapter = new RoleListAdapter2(this, roles, roleListener);
        accountList.setAdapter(accountAdapter);

    }

    private void updateEditMode() {
        // Any mode other than 1 opens straight into manage mode with the delete button shown. Mode
        // 1 starts with the bind bar and a manage toggle.
        if (modeType != 1) {

            getFunctionView().setText(EDIT_TEXT);
            setEditVisible(true);
            // The adapter is null only if this runs before setupAdapter; onCreate calls this
            // afterwards.
            if (accountAdapter != null) {
                accountAdapter.setManageMode(true);
            }
        } else {
            getFunctionView().setText(EDIT_MANAGE_TEXT);
            setEditVisible(false);
            if (accountAdapter != null) {
                accountAdapter.setManageMode(false);
            }
        }
    }

    private void initViews() {
        accountList = findViewById(ViewIds3.account_list);

        TextView qqBind = findViewById(ViewIds3.qq_bind);
        TextView wxBind = findViewById(ViewIds3.wx_bind);
        LinearLayout steamBind = findViewById(ViewIds3.steam_bind);
        bottomBar = findViewById(ViewIds3.bottom_bar);
        deleteButton = findViewById(ViewIds3.delete_button);
        // Collects the chosen roles. If every role is chosen, a tip dialog blocks the removal so
        // that at least one login account stays. Example: with three rows, choosing all three
        // shows the tip, while choosing two opens the unbind dialog for those two.
        deleteButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                List<Role> tempChoseRole = new ArrayList<>();
                if (!roles.isEmpty()) {
                    for (int i = 0; i < roles.size(); ++i) {
                        Role role = roles.get(i);
                        if (role.isChoosed) {
                            tempChoseRole.add(role);
                        }
                    }
                    if (tempChoseRole.size() == roles.size() && !tempChoseRole.isEmpty()) {
                        showLastAccountTip();
                    } else {
                        showUnbindDialog(tempChoseRole);
                    }
                }
                // The tap is reported even when the list is empty and no dialog opens.
                StatisticsReporter.forwardToIg(UT_LINE, UT_DELETE_TAP);
            }
        });

        // All three bind views share clickListener, which dispatches on the view id.
        wxBind.setOnClickListener(clickListener);
        qqBind.setOnClickListener(clickListener);
        steamBind.setOnClickListener(clickListener);
    }

    // 构建点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Any id other than the QQ and Steam views takes the WeChat path, which runs only when
            // AppHelper.isValidUrl passes for the WeChat package name. Otherwise a not-installed
            // toast is shown and no tap is reported.
            if (v.getId() == ViewIds3.qq_bind) {
                handleQQLogin();
                StatisticsReporter.forwardToIg(UT_LINE, UT_QQ_ADD_TAP);
            } else if (v.getId() == ViewIds3.steam_bind) {
                openSteamBind();
                StatisticsReporter.forwardToIg(UT_LINE, UT_STEAM_ADD_TAP);
            } else if (AppHelper.isValidUrl("com.tencent.mm")) {
                handleWechatLogin();
                StatisticsReporter.forwardToIg(UT_LINE, UT_WECHAT_ADD_TAP);
            }
            else {
                showToast(getString(StringRes.wechat_not_installed));
            }
        }
    };

    /**
     * Linear scan that compares each role's f_uin with uin; null roles are skipped, and a null
     * list counts as not found.
     */
    private static boolean containsUin(String uin, List<Role> existingRoles) {
        if (existingRoles == null) {
            return false;
        }
        for (Role role : existingRoles) {
            if (role != null && role.f_uin.equals(uin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses every entry of the data array into a Role, then appends only those whose uin is not
     * yet listed. For each new role the verified state is recomputed, login-uin roles are appended
     * before the others in this batch, and the adapter is notified. Roles already listed stay as
     * they are, so this path only ever adds rows.
     */
    private void handleBindResult(JSONObject dataJson) {
        JSONArray dataArray = dataJson.optJSONArray(JSON_DATA);
        List<Role> fetchedRoles = new ArrayList<Role>();
        if (dataArray != null) {
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject item = dataArray.optJSONObject(index);
                Role role = RoleJsonParser.parseAccount(item);
                fetchedRoles.add(role);
            }
        }
        if (!fetchedRoles.isEmpty()) {
            List<Role> appendedRoles = excludeExistingRoles(roles, fetchedRoles);

                List<Role> newRoles = new ArrayList<>();

                for (Role item : appendedRoles) {
                    // f_hasVerified is 1 when LoginStateManager finds a valid token for the role,
                    // and 0 otherwise.
                    if (LoginStateManager.hasValidToken(getApplicationContext(),item)) {
                        item.f_hasVerified = 1;
                    } else {
                        item.f_hasVerified = 0;
                    }
                    if (item.f_isLoginUin == 1) {
                        roles.add(item);
                    } else {
                        newRoles.add(item);
                    }
                    // One RoleReport is built for each appended role from its uin, account type
                    // and role name.
                    new RoleReport(item.f_uin, item.f_accountType, item.f_roleName);
                }
                roles.addAll(newRoles);
                accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any nonzero code or sub-code shows the server message; success merges the data instead. Both
     * run on the UI thread because they touch views and roles.
     */
    private void onRoleResult(int errCode, int subErrCode, String errMsg, JSONObject dataJson, Object extraData) {
        if (errCode != 0 || subErrCode != 0) {
            runOnUiThread(() -> showToastMessage(errMsg));
            return;
        }
        runOnUiThread(() -> handleBindResult(dataJson));
    }

    private static void showToastMessage(String message) {
        TGTToast.showToast(message);
    }

    /**
     * In default mode the title button toggles editMode, the adapter's manage mode and the button
     * text, then swaps the bottom views through setEditVisible. In any other mode it closes the
     * page. Nothing happens until the adapter exists.
     */
    private void onFunctionClick(TextView tv, View view) {
        if (accountAdapter != null) {
            if (modeType == DEFAULT_MODE) {
                if (!editMode) {
                    StatisticsReporter.forwardToIg(UT_LINE,UT_EDIT_TAP);
                    editMode = true;
                    accountAdapter.setManageMode(true);
                    tv.setText(EDIT_TEXT);
                    deleteButton.setEnabled(!RoleFilters.anyChosen(roles));
                } else {
                    editMode = false;
                    accountAdapter.setManageMode(false);
                    tv.setText(EDIT_MANAGE_TEXT);
                }
                setEditVisible(editMode);
            }else {
                finish();
            }
        }
    }

    /**
     * Matches the click-listener shape used in showLastAccountTip; only the fragment is used.
     */
    private static void dismissDialog(CustomDialogFragment fragment, View view) {
        fragment.dismiss();
    }

    /**
     * Rebuilds roles from RoleManager for gameId, with login-uin accounts first and the rest after
     * them in stored order, and recomputes the verified state. A null or empty result returns
     * early and leaves the current list untouched.
     */
    private void loadAccounts() {
        List<Role> gameRoles = RoleManager.getInstance().getAccountsByGameId(gameId);
        if (gameRoles == null || gameRoles.isEmpty()) {
            return;
        }
        roles.clear();

        List<Role> newRoles = new ArrayList<>();

        for (Role item : gameRoles) {
            if (LoginStateManager.hasValidToken(getApplicationContext(),item)) {
                item.f_hasVerified = 1;
            } else {
                item.f_hasVerified = 0;
            }
            if (item.f_isLoginUin == 1) {
                roles.add(item);
            } else {
                newRoles.add(item);
            }
        }
        roles.addAll(newRoles);
    }

    /**
     * 绑定QQ账号
     */
    private void bindQQAccount(QQOpenSdkTicket ticket, boolean replaceExisting) {
        // The scene result goes to netCallback, which gets the scene back as extraData and reuses
        // its ticket for a replacing retry.
        LegacyNetScene scene = AddGameUinScene.createForQq(gameId, ticket, replaceExisting);
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * 绑定微信账号
     */
    private void bindWechatAccount(String token, boolean replaceExisting) {

        // Same flow as the QQ path, but the request carries the WeChat auth code.
        LegacyNetScene scene = AddGameUinScene.createForWx(gameId, token, replaceExisting);
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**绑定账号相关回调值*/
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject dataJson, Object extraData) {

            // extraData is taken to be the AddGameUinScene that made the request; the retry below
            // reads its accountType and ticket.
            AddGameUinScene netScene = (AddGameUinScene) extraData;
            String userAccount = dataJson.optString(JSON_UIN);
            if (errCode != 0 || subErrCode != 0) {
                runOnUiThread(() -> {
                // For the two sub-codes the inline note flags, the user is asked whether to unbind
                // the account from the other login account and add it here. Every other error only
                // shows errMsg.
                if (subErrCode == -30246 || subErrCode == -30005) {//帐号已绑定到其他登录帐号
                    final int accountType = netScene.accountType;

                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setTitle(DIALOG_UNBIND_TITLE);
                    dialog.setContent(ACCOUNT_CONFIRM_TEXT);
                    dialog.setConfirmText(DIALOG_CONFIRM_TEXT);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Account type 2 goes through WeChat auth again to get a new code
                            // before the replacing bind. Other types resend the QQ ticket kept on
                            // the failed scene.
                            if (accountType == 2) {
                                showProgress(getString(StringRes.wx_auth_loading));
                                pendingRequest = true;
                                LoginStateManager.startWxAuth(new AuthCallback() {

                                              @Override
                                              public void onAuthSuccess(SendAuth.Resp resp) {
                                                  pendingRequest = false;
                                                  hideProgress();
                                                  if (resp == null) {
                                                      return;
                                                  }
                                                  String code = resp.code;
                                                  if (!TextUtils.isEmpty(code)) {
                                                      bindWechatAccount(code, true);
                                                  } else {
                                                      showToast(getString(StringRes.wx_auth_code_empty));
                                                  }
                                              }

                                              @Override
                                              public void onAuthFailed(SendAuth.Resp resp) {
                                                  pendingRequest = false;
                                                  hideProgress();
                                                  showToast(MSG_BIND_FAIL);
                                              }
                                          });
                            } else {
                                bindQQAccount(netScene.ticket, true);
                            }
                            // The dialog closes right after the retry starts; the retry's result
                            // comes back through netCallback again.
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), TAG_SHOW_UNBIND_DIALOG);
                } else {
                    showToast(EMPTY_TEXT + errMsg);
                }
                });
            }

            // On success the sync runs again on the UI thread, and the game tab refresh event is
            // posted from the callback's own thread.
            if (errCode == 0 && subErrCode == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAccounts();

                    }
                });

                EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);

            }
        }
    };

    /**刷新列表*/
    private void refreshAccounts() {
        // The adapter is notified at once with the current list. New rows appear later, when
        // handleBindResult merges the sync result and notifies again. This path never removes
        // rows.
        registerRoleCallback();
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * A null context is ignored. modeType travels as the MODE_TYPE extra that onCreate reads.
     */
    public static void launch(Context context,int modeType) {

        if (context != null) {
            Intent intent = new Intent(context, MyAccountManageActivity.class);
            intent.putExtra(EXTRA_MODE_TYPE, modeType);
            context.startActivity(intent);
        }

    }

    private void setupFunctionView() {
        TextView functionButton = getFunctionView();
        functionButton.setVisibility(View.VISIBLE);
        // The click passes both the button and the view to onFunctionClick, which rewrites this
        // button's text.
        functionButton.setOnClickListener(view -> onFunctionClick(functionButton, view));
    }

    /**
     * Edit mode shows only the delete button, and normal mode shows only the bind bar, so the two
     * are never visible together. The delete button's enabled state is checked against roles again
     * on each switch.
     */
    private void setEditVisible(boolean editing) {

        if (editing) {
            bottomBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        deleteButton.setEnabled(RoleFilters.anyChosen(roles));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("已绑定账号");

        // A missing intent or a missing extra both leave modeType at DEFAULT_MODE.
        if (getIntent() != null) {
            modeType = getIntent().getIntExtra(EXTRA_MODE_TYPE, DEFAULT_MODE);
        }

        setContentView(LayoutIds.activity_my_account_manage);
        // Order matters here. Views must exist before setupAdapter attaches the adapter,
        // setupAdapter sets gameId before loadAccounts reads it, and updateEditMode needs the
        // adapter to apply manage mode.
        setupFunctionView();
        initViews();
        setupAdapter();
        loadAccounts();
        deleteButton.setEnabled(RoleFilters.anyChosen(roles));
        updateEditMode();
        // Subscribed here and released in onDestroy; eventProc handles the event.
        eventHandler = new EventSubscriptions();
        eventHandler.subscribe(EventId.ON_STG_STEAM_ADD, this);
    }

    /**处理解绑结果*/
    private void handleUnbindResult(JSONObject dataJson) {
        // Treats the response as the full set of accounts left for each game it names. Entries
        // with a uin are parsed and saved. Every game id seen, even one with an empty uin, is then
        // reconciled against the stored accounts.
        if (dataJson != null) {
            JSONArray dataArray = dataJson.optJSONArray(JSON_DATA);
            List<Role> responseRoles = new ArrayList<Role>();
            Set<Integer> gameIds = new HashSet<Integer>();
            Map<Integer, Set<String>> gameUinMap = new HashMap<Integer, Set<String>>();
            if (dataArray != null && dataArray.length() > 0) {
                for (int index = 0; index < dataArray.length(); index++) {
                    // A malformed entry is skipped by the empty catch; if getJSONObject fails, its
                    // game id is not recorded either.
                    try {
                        JSONObject item = dataArray.getJSONObject(index);
                        int gameItemId = item.optInt(JSON_GAME_ID);
                        String uin = item.optString(JSON_UIN);
                        gameIds.add(gameItemId);
                        if (TextUtils.isEmpty(uin)) {
                            continue;
                        }
                        Role role = RoleJsonParser.parseAccount(item);
                        responseRoles.add(role);
                        if (gameUinMap.containsKey(gameItemId)) {
                            gameUinMap.get(gameItemId).add(uin);
                            continue;
                        }
                        Set<String> uinSet = new HashSet<String>();
                        uinSet.add(uin);
                        gameUinMap.put(gameItemId, uinSet);
                    } catch (Exception ignored) {

                    }
                }
                if (responseRoles.size() > 0) {
                    //保存response
                    RoleStorage.getInstance().addOrUpdateList(responseRoles);
                }

                // Stored accounts of a named game are deleted when their uin is missing from that
                // game's response set, or all of them when the game came back with no uin. Every
                // role stored under the same game and uin is deleted with them. Example: if the
                // response has game G with uin A only, stored accounts A and B for G leave just A.
                List<Role> stickyRoles = new ArrayList<Role>();
                for (Integer gameItemId : gameIds) {
                    List<Role> currentRoles = RoleManager.getInstance().getAccountsByGameId(gameItemId);
                    for (Role role : currentRoles) {
                        if (!gameUinMap.containsKey(gameItemId)) {
                            stickyRoles.add(role);
                        } else {
                            Set<String> uinSet = gameUinMap.get(gameItemId);
                            if (!uinSet.contains(role.f_uin)) {
                                stickyRoles.add(role);
                            }
                        }
                    }
                }
                if (stickyRoles.size() > 0) {
                    for (Role role : stickyRoles) {
                        List<Role> delList = RoleManager.getInstance().getRoleByGameIdAndUin(role.f_gameId, role.f_uin);
                        if (delList != null && delList.size() > 0) {
                            RoleStorage.getInstance().delList(delList);
                        }
                    }
                    RoleStorage.getInstance().delList(stickyRoles);
                }
                // For each game, the first stored account per uin is kept and any later one with
                // the same uin is deleted.
                List<Role> duplicateRoles = new ArrayList<Role>();
                for (Integer gameItemId : gameIds) {
                    List<Role> existingRoles = RoleManager.getInstance().getAccountsByGameId(gameItemId);
                    Set<String> cache = new HashSet<String>();
                    for (Role item : existingRoles) {
                        if (cache.contains(item.f_uin)) {
                            duplicateRoles.add(item);
                            continue;
                        }
                        cache.add(item.f_uin);
                    }
                }
                if (duplicateRoles.size() > 0) {
                    //删除重复账号
                    RoleStorage.getInstance().delList(duplicateRoles);
                }
                // Every stored game is first deselected. The three fixed ids are selected again
                // only when their GameManager check passes, and then every game named in the
                // response is selected. The list is saved and GameManager refreshes its games.
                if (gameIds.size() > 0) {
                    List<GameItem> gameItems = GameStorage.getInstance().getAllItem();
                    Map<Integer, GameItem> refreshMap = new HashMap<Integer, GameItem>();
                    for (GameItem item : gameItems) {
                        item.f_isSelected = false;
                        if (GameManager.isCFIP() && item.f_gameId == 1001) {
                            item.f_isSelected = true;
                        } else if (GameManager.isDNFIP() && item.f_gameId == 1006) {
                            item.f_isSelected = true;
                        } else if (GameManager.isGatherGame() && item.f_gameId == 1002) {
                            item.f_isSelected = true;
                        }
                        refreshMap.put(item.f_gameId, item);
                    }
                    for (Integer gameId : gameIds) {
                        GameItem item = refreshMap.get(gameId);
                        if (item != null) {
                            item.f_isSelected = true;
                        }
                    }
                    GameStorage.getInstance().addOrUpdateList(gameItems);
                    GameManager.getInstance().updateGames();
                }
            }
        }
    }

    /**
     * Shown when every row is chosen. Its only button is the cancel-side one, which dismisses the
     * dialog.
     */
    private void showLastAccountTip() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent(MSG_DELETE_LAST_TITLE);
        dialog.setCancelable(false);
        dialog.setHideConfirm(true);
        dialog.setHideConfirm(true);
        dialog.setCancelText(DIALOG_KNOW_TEXT);
        dialog.setCancelListener(view -> dismissDialog(dialog, view));
        dialog.show(getSupportFragmentManager(), TAG_TIP_DIALOG);
    }

    /**
     * 显示解除绑定确认对话框
     */
    private void showUnbindDialog(final List<Role> tempChoseRole) {

        final CustomDialogFragment dialog = new CustomDialogFragment();

        dialog.setTitle(getString(StringRes.unbind_dialog_title));
        dialog.setContent(DIALOG_UNBIND_CONFIRM_TEXT);
        dialog.setConfirmText(DIALOG_CONFIRM_TEXT);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                for (Role role : tempChoseRole) {
                }

                // Empty uins are skipped before joining. The joined string is both the request
                // argument and the key in every statistics report for this unbind.
                List<String> uins = new ArrayList<>();
                for (int index = 0; index < tempChoseRole.size(); index++) {
                    if (!TextUtils.isEmpty(tempChoseRole.get(index).f_uin)) {
                        uins.add(tempChoseRole.get(index).f_uin);
                    }

                }


                final String uin = TextUtils.join(UIN_JOIN_DELIMITER, uins.toArray());
                showProgress(getString(StringRes.unbinding));

                AccountStatisticsReporter.reportUnbindClick(EMPTY_TEXT+uin);
                LegacyNetScene scene = new UnbindUinScene(uin);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject dataJson, Object extraData) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress is hidden on both outcomes. A failure shows errMsg,
                                // reports the codes and leaves roles unchanged.
                                hideProgress();
                                if (errCode != 0 || subErrCode != 0) {
                                    showToast(EMPTY_TEXT + errMsg);
                                    AccountStatisticsReporter.reportUnbindFail(EMPTY_TEXT+uin,errCode,subErrCode,errMsg,dataJson);
                                    return;
                                }
                                // Storage is cleaned before the in-memory list is pruned. A role
                                // is dropped when its uin is one of the requested uins.
                                handleUnbindResult(dataJson);
                                Iterator<Role> iter=roles.iterator();
                                while(iter.hasNext()){
                                    Role r=iter.next();
                                    if(uins.contains(r.f_uin)){
                                        iter.remove();
                                    }
                                }
                                // The game tab refresh and the adapter notification both come
                                // after the storage update and the pruning.
                                EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                                accountAdapter.notifyDataSetChanged();
                                AccountStatisticsReporter.reportUnbindSuccess(EMPTY_TEXT+uin);
                            }
                        });
                    }
                });
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        });
        dialog.show(getSupportFragmentManager(), TAG_UNBIND_SUB_ACCOUNT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ON_STG_STEAM_ADD subscription made in onCreate.
        eventHandler.unsubscribeAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a return to this page while a WeChat auth is still flagged; both the flag and the
        // progress are reset.
        if (pendingRequest) {
            hideProgress();
            pendingRequest = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + "， data:" + data);
        // Every result is passed on to QQLoginHelper without filtering by request code.
        QQLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            // openSteamBind only opens a web page and has no callback here, so this event is what
            // refreshes the list after a Steam account is added. The refresh runs on the UI
            // thread, and the game tab is told to refresh as well.
            case ON_STG_STEAM_ADD: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAccounts();
                    }
                });
                EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                break;
            }
        }
    }
}
