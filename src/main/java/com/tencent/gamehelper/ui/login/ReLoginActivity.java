/*
 * Lists the accounts that must be verified again, passed in through the intent, and keeps the user
 * on this screen until they are handled. Tapping a row starts QQ or WeChat authorization, and a
 * successful server check calls updateAccount with 1, which marks that row verified and saves it.
 * Edit mode lets the user tick rows and unbind them after a confirm dialog. The unbind reply, or
 * an unbind event raised elsewhere, calls updateAccount with 0 to drop rows, and an empty list
 * closes the screen. The adapter, the button logic and every callback share the one roles list, so
 * the code changes it in place and never replaces it.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.CollectionUtils;
import bili.ColorRes4;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.LoginStateManager;
import bili.RoleFilters;
import bili.RoleJsonParser;
import bili.RoleListAdapter;
import bili.RoleListener;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StringRes;
import bili.ViewIds3;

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
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReLoginActivity extends BaseActivity implements GameEventListener {
    // 是否正在等待微信授权结果
    boolean wechatAuthPending;
    // 账号列表 UI 引用
    private ListView listView;
    /**
     * Wraps the same roles list object, so in-place changes followed by notifyDataSetChanged
     * appear without resetting the adapter.
     */
    private RoleListAdapter adapter;
    // 角色验证状态跟踪
    private Role pendingQqRole;
    /**
     * WeChatAuthListener.onAuthSuccess reads this to get the uin it sends with the auth code. If
     * it is null there, the listener shows the no-code toast.
     */
    Role pendingWeChatRole;
    // 账号列表： 登录账号排在前面
    private List<Role> roles = new ArrayList<>();
    // 控件引用
    private TextView cancelButton = null;
    private TextView editButton;
    private TextView doneButton;
    private TextView unbindButton;
    private TextView enterButton;
    /**
     * Kept so that updateAccount can reapply the current mode when it redraws the buttons.
     */
    private boolean editMode = false;

    // 当前有至少一个账号处于勾选状态时， 解绑按钮可点
    private RoleListener selectionListener = new RoleListener() {
        @Override
        public void onRolesLoaded(List<Role> roles) {
            boolean anySelected = CollectionUtils.anyMatch(roles, role -> role.isChoosed);
            unbindButton.setEnabled(anySelected);
        }

        // Called by the adapter for a tapped row. It picks the verify flow by account type, then
        // stores the row's uin under "verify_account" so the QQ result handler can compare it with
        // the uin the server returns.
        @Override
        public void onRoleSelected(Role role) {
            if (role.isQQAccount()) {
                pendingQqRole = role;
                verifyQqAccount();
            } else if (role.isWeChatAccount()) {
                verifyWeChatAccount(role);
            }

            // 记录待验证的账号
            SplashAdCache.getInstance().putString("verify_account", role.f_uin);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ login that verifyQqAccount starts reports back through this result, so the
        // forward below must stay for that flow to go on.
        super.onActivityResult(requestCode, resultCode, data);
        // 传递给 QQ 登录， 获取 OpenId 和 accessToken
        QQLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 系统返回窗口时，如果还没有授权结果回调，关闭进度窗口
        if (wechatAuthPending) {
            hideProgress();
            wechatAuthPending = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both observers that onCreate registers, so the event center stops calling
        // eventProc on a destroyed activity.
        EventCenter.getInstance().removeObserver(EventId.ON_UNBIND_ACCOUNT, this);
        EventCenter.getInstance().removeObserver(EventId.ON_UNBIND_LOGIN_ACCOUNT, this);
        super.onDestroy();
    }

    /**
     * The screen closes through finish() in onEnterClick, updateAccount or eventProc, or through
     * the cancel button's handler.
     */
    @Override
    public void onBackPressed() {
        // 阻止返回操作
    }

    /**
     * Returns the adapter and buttons to normal mode. The editMode field is not touched here;
     * onDoneClick clears it itself.
     */
    private void exitEditMode() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }

        updateEditState(false);
    }

    /**
     * Starts the QQ SDK login. Once user info arrives, it saves the ticket and sends an open-login
     * request with the openId and accessToken, and the server's reply decides whether the tapped
     * account counts as verified.
     */
    private void verifyQqAccount() {
        showProgress(getString(StringRes.relogin_verifying));

        QQLoginHelper.LoginCallback callback = new QQLoginHelper.LoginCallbackAdapter() {
            // Runs on the UI thread. Success needs subErrCode 0 and a returned uin equal to the
            // one onRoleSelected saved, so logging into a different QQ account leaves the tapped
            // row unverified.
            private void handleVerifyResult(final int subErrCode, final JSONObject data) {
                hideProgress();
                // 判断子错误码是否为成功、 不是则提示
                if (subErrCode == 0) {
                    // 取出 uin
                    String loginedUin = data.optJSONObject("data").optString("uin");
                    String verifiedUin = SplashAdCache.getInstance().getString("verify_account");

                    // Example: the tapped row stored uin A; if the server returns uin B for this
                    // login, the error toast appears and no row is marked.
                    if (!loginedUin.equals(verifiedUin)) {
                        // QQ 登陆时选择登陆的账号和待验证勾选的账号不同时， 不进行验证通过处理
                        TGTToast.showToast("\u8d26\u53f7\u9a8c\u8bc1\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u9a8c\u8bc1");
                        return;
                    }
                    // 本次绑定的账号
                    ensureMainAccount(loginedUin);
                    // A value of 1 marks the row verified, writes the rows through RoleStorage and
                    // refreshes the enter button.
                    updateAccount(loginedUin, 1);
                } else {
                    // 提示验证失败
                    TGTToast.showToast("\u8d26\u53f7\u9a8c\u8bc1\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u9a8c\u8bc1");
                }
            }

            // The result is posted with runOnUiThread before it touches the progress dialog and
            // the list.
            private void onVerifyNetEnd(final int errCode, final int subErrCode,
                                        final String message, final JSONObject data, final Object customObj) {
                // 如果子错误码为零，则解析 uin
                runOnUiThread(() -> handleVerifyResult(subErrCode, data));
            }

            @Override
            public void onUserInfoReady(QQLoginHelper.LoginInfo info) {
                QQOpenSdkTicket.saveTicket(info);

                // 提交 openId 和 accessToken 进行验证
                LegacyNetScene openLoginRequest = new OpenLoginScene(info.openId, info.accessToken);
                openLoginRequest.setCallback((err, sub, msg, data, obj) -> onVerifyNetEnd(err, sub, msg, data, obj));
                // The request runs in the background, and its reply comes back through the
                // callback set above.
                SceneCenter.getInstance().sendInBackground(openLoginRequest);
            }

            @Override
            public void onLoginError(int errCode, String errMsg) {
                // The toast shows the SDK error code, and the progress dialog that verifyQqAccount
                // opened is closed.
                TGTToast.showToast("QQ\u767b\u5f55\u5931\u8d25 ret = " + errCode);
                hideProgress();
            }
        };

        // The activity is passed in so the SDK's result can return through onActivityResult.
        QQLoginHelper.login(this, callback);
    }

    /**
     * Shows progress, marks auth as pending and starts WeChat auth with a listener bound to this
     * activity. The role is then kept for onAuthSuccess to read.
     */
    private void verifyWeChatAccount(Role role) {
        // 显示等待提示
        showProgress(getString(StringRes.relogin_verifying));
        wechatAuthPending = true;

        LoginStateManager.startWxAuth(new WeChatAuthListener(this));
        pendingWeChatRole = role;
    }

    /**
     * Appends the given roles to this.roles in three passes: login accounts first, then verified
     * non-login accounts, then unverified ones, each in input order. A role whose flags fall
     * outside these values is not copied. Example: [A(login 0, verified 0), B(login 1), C(login 0,
     * verified 1)] becomes [B, C, A]. The list is not cleared first; onCreate calls this once, on
     * the empty list.
     */
    private void sortRoles(List<Role> roles) {
        // 列表空值检测
        if (roles == null || roles.isEmpty()) {
            return;
        }

        // 登录账号放在最前面
        for (Role role : roles) {
            if (role.f_isLoginUin == 1) {
                this.roles.add(role);
            }
        }

        // 其次是已验证的非登录账号
        for (int i = 0; i < roles.size(); ++i) {
            if (roles.get(i).f_isLoginUin == 0 && roles.get(i).f_hasVerified == 1) {
                this.roles.add(roles.get(i));
            }
        }

        // 最后是未验证的非登录账号
        for (int i = 0; i < roles.size(); ++i) {
            if (roles.get(i).f_isLoginUin == 0 && roles.get(i).f_hasVerified == 0) {
                this.roles.add(roles.get(i));
            }
        }

        // The grouping above used the incoming flags, but this pass overwrites f_hasVerified on
        // the same Role objects from the local token check, and the list shows the result.
        for (int i = 0; i < this.roles.size(); ++i) {
            // 按本地授权状态刷新账号的验证标记
            if (LoginStateManager.hasValidToken(getApplicationContext(), this.roles.get(i))) {
                this.roles.get(i).f_hasVerified = 1;
            } else {
                this.roles.get(i).f_hasVerified = 0;
            }
        }
    }

    /**
     * Edit mode shows unbind and done and hides enter, edit and cancel; normal mode does the
     * reverse. It also toggles the overlay.
     */
    private void updateEditState(boolean editMode) {
        // 根据是否在编辑模式调整操作按钮和标题
        if (editMode) {
            enterButton.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }

            setTitle("\u5df2\u7ed1\u5b9a\u7684\u8d26\u53f7");
            // 编辑模式显示遮罩
            View titleView = findViewById(ViewIds3.edit_overlay);
            if (null != titleView) {
                titleView.setVisibility(View.VISIBLE);
            }
            // 有勾选的账号时才可解绑
            boolean anyChecked = CollectionUtils.anyMatch(roles, dt -> dt.isChoosed);
            unbindButton.setEnabled(anyChecked);
        } else {
            enterButton.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
            }

            setTitle("\u9700\u9a8c\u8bc1\u7684\u8d26\u53f7");
            // 非编辑模式隐藏遮罩
            View titleView = findViewById(ViewIds3.edit_overlay);
            if (null != titleView) {
                titleView.setVisibility(View.INVISIBLE);
            }
        }

        // Both modes take the enter button's state and text from RoleFilters.allVerified on the
        // current list, the same check onEnterClick repeats before it finishes.
        if (RoleFilters.allVerified(roles)) {
            enterButton.setEnabled(true);
            enterButton.setText("\u8fdb\u5165");
        } else {
            enterButton.setEnabled(false);
            enterButton.setText("\u8bf7\u5b8c\u6210\u5168\u90e8\u7ed1\u5b9a\u8d26\u53f7\u7684\u9a8c\u8bc1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_relogin);

        setTitle("\u9700\u9a8c\u8bc1\u7684\u8d26\u53f7");

        // 点击遮罩退出编辑模式
        View titleView = findViewById(ViewIds3.edit_overlay);
        if (null != titleView) {
            titleView.setVisibility(View.INVISIBLE);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitEditMode();
                }
            });
        }

        // 获取需验证的账号数据
        List<Role> loggedRoles =
                (List<Role>) getIntent().getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        // A missing or empty extra closes the screen before the views are wired and the observers
        // registered.
        if (loggedRoles == null || loggedRoles.size() <= 0) {
            finish();
            return;
        }
        // Fills this.roles before the adapter below is built over it.
        sortRoles(loggedRoles);

        // 设置注销按钮事件
        cancelButton = getFunctionLeftView();
        // cancelButton can be null here, and updateEditState checks it in the same way.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setTextColor(Color.parseColor("#9b9b9b"));
            cancelButton.setText("\u6ce8\u9500");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel hands off to the login state manager with false and an empty string
                    // instead of closing the screen itself.
                    LoginStateManager.handleLoginState30003WithInterface(ReLoginActivity.this, false, "");
                }
            });
        }

        // 初始化 list 和 Adapter
        listView = (ListView) findViewById(ViewIds3.account_list);
        // The adapter shares this.roles and reports taps and ticked rows to selectionListener.
        adapter = new RoleListAdapter(this, this.roles, selectionListener);
        listView.setAdapter(adapter);

        // 编辑按钮事件
        editButton = findViewById(ViewIds3.edit_button);
        editButton.setOnClickListener(v -> onEditClick(v));
        doneButton = getFunctionView();
        doneButton.setText("\u5b8c\u6210");
        doneButton.setOnClickListener(v -> onDoneClick(v));

        // 进入、解绑按钮事件
        unbindButton = findViewById(ViewIds3.unbind_button);
        unbindButton.setOnClickListener(v -> onUnbindClick(v));
        enterButton = findViewById(ViewIds3.enter_button);
        enterButton.setOnClickListener(v -> onEnterClick(v));

        // 上报账号列表事件
        AccountStatisticsReporter.reportRoleUinsEvent20109(roles);
        // 注册 账号解绑成功事件
        EventCenter.getInstance().registerObserver(EventId.ON_UNBIND_ACCOUNT, this);
        // Both events arrive in eventProc, and onDestroy removes them.
        EventCenter.getInstance().registerObserver(EventId.ON_UNBIND_LOGIN_ACCOUNT, this);

        // 初始化里主动触发一次
        updateEditState(false);
    }

    /**
     * Reads the main uin once and tests each role's f_uin against it with equals.
     */
    private static boolean containsLoginAccount(List<Role> roles) {
        final String mainUin = AccountHelper.getMainUin();
        return CollectionUtils.anyMatch(roles, role -> role.f_uin.equals(mainUin));
    }

    /**
     * Switches the adapter into tick mode and records editMode, so later updateAccount calls keep
     * the edit-mode buttons.
     */
    private void onEditClick(View view) {
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        editMode = true;
        updateEditState(true);
    }

    private void onDoneClick(View view) {
        editMode = false;
        exitEditMode();
    }

    /**
     * Collects the ticked rows. If every row is ticked, the keep-one tip is shown instead of the
     * confirm dialog. Example: with 3 rows, 3 ticked stops at the tip, while 2 ticked opens the
     * confirm dialog. With 0 ticked, the empty list still goes on to the confirm dialog.
     */
    private void onUnbindClick(View view) {
        if (!roles.isEmpty()) {
            final List<Role> rolesToUnbind = CollectionUtils.filter(roles, dt -> dt.isChoosed);
            if (rolesToUnbind.size() == roles.size() && !rolesToUnbind.isEmpty()) {
                // 不能解绑全部账号，至少保留一个
                showKeepOneAccountTip();
                return;
            }

            showUnbindConfirm(rolesToUnbind);
        }
    }

    /**
     * Finishes only when RoleFilters.allVerified passes; otherwise it shows the prompt toast.
     */
    private void onEnterClick(View view) {
        if (RoleFilters.allVerified(roles)) {
            finish();
        } else {
            TGTToast.showToast("\u8bf7\u5b8c\u6210\u5168\u90e8\u7ed1\u5b9a\u8d26\u53f7\u7684\u9a8c\u8bc1");
        }
    }

    /**
     * Removes one row by uin. The "" prefix turns a null uin into "null", so updateAccount's empty
     * check does not skip it.
     */
    private void unbindRole(Role role) {
        updateAccount("" + role.f_uin, 0);
    }

    /**
     * 按 uin 更新账号列表：isAdd 为 1 时标记为已验证并保存，否则从列表移除
     */
    final void updateAccount(String uin, int isAdd) {
        // Builds a filtered copy and then refills the same list object, since the adapter holds
        // that object. With isAdd 1, every role is kept and every role is written through
        // addOrUpdate, not just the match; any other value drops the matching roles. Example: for
        // roles [A, B], updateAccount("B", 0) leaves [A], and updateAccount("A", 1) keeps both,
        // marks A verified and saves both.
        if (!TextUtils.isEmpty(uin)) {
            List<Role> updatedRoles = new ArrayList<>();
            for (Role role : roles) {
                if (isAdd == 1) {
                    if (uin.equals(role.f_uin)) {
                        role.f_hasVerified = 1;
                    }
                } else {
                    if (uin.equals(role.f_uin)) {
                        continue;
                    }
                }
                if (isAdd == 1) {
                    RoleStorage.getInstance().addOrUpdate(role);
                }

                updatedRoles.add(role);
            }
            roles.clear();

            roles.addAll(updatedRoles);
            // Removing the last row closes the screen and starts a WeChat token refresh; the
            // adapter is still notified after that.
            if (roles.size() == 0) {
                finish();
                LoginStateManager.startWxTokenRefresh();
            }

            adapter.notifyDataSetChanged();
        }

        // Runs even when the uin is empty. In edit mode, updateEditState on the next line sets the
        // unbind button again from the ticked rows.
        unbindButton.setEnabled(!RoleFilters.allVerified(roles));
        updateEditState(editMode);
    }

    final void ensureMainAccount(String uin) {
        List<Role> accounts = RoleManager.getInstance().getAccounts();
        // 已包含主账号或账号列表为空时，直接返回
        if (containsLoginAccount(accounts) || accounts == null || accounts.isEmpty()) {
            return;
        }

        // 检查当前账号是否为主账号
        for (int i = 0; i < accounts.size(); i++) {
            Role role = accounts.get(i);
            if (!uin.equals(role.f_uin)) {
                continue;
            }

            if (role.f_main) {
                return; // 当前账号已是主账号
            }
        }
    }

    /**
     * A dialog that cannot be cancelled, with no title and no confirm button. Its single cancel
     * button is the way to dismiss it.
     */
    private void showKeepOneAccountTip() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("\u8bf7\u81f3\u5c11\u4fdd\u7559\u4e00\u4e2a\u767b\u9646\u8d26\u53f7");
        dialogFragment.setCancelable(false);
        dialogFragment.setHideConfirm(true);
        dialogFragment.setTitleVisibility(View.GONE);
        dialogFragment.setCancelText("\u77e5\u9053\u4e86");
        dialogFragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "tip_dialog");
    }

    /**
     * Calls unbindRole once per role, and each call rebuilds the list and refreshes the buttons,
     * so n roles mean n passes.
     */
    final void unbindAccounts(final List<Role> rolesToUnbind) {
        CollectionUtils.forEach(rolesToUnbind, dt -> unbindRole(dt));
        // 更新账号列表显示
    }

    /**
     * 保存响应中的账号，并清理本地多余和重复的账号
     */
    final void saveAccountsFromResponse(JSONObject response) {
        // A null response, or a missing or empty "data" array, changes nothing.
        if (response == null) {
            return;
        }
        JSONArray accountList = response.optJSONArray("data");
        List<Role> dataList = new ArrayList<>();
        Set<Integer> gameIdList = new HashSet<>();
        Map<Integer, Set<String>> gameUinList = new HashMap<>();
        if (null != accountList && accountList.length() > 0) {
            for (int i = 0; i < accountList.length(); ++i) {
                try {
                    JSONObject account = accountList.getJSONObject(i);
                    // optInt gives 0 for a missing gameId, so such entries are grouped under game
                    // 0.
                    int gameId = account.optInt("gameId");
                    String uin = account.optString("uin");
                    // The game id is recorded even when the uin is empty. If a game has only such
                    // entries, it gets no uin set, and all its stored accounts count as stale
                    // below.
                    gameIdList.add(gameId);
                    if (!TextUtils.isEmpty(uin)) {
                        if (gameUinList.containsKey(gameId)) {
                            gameUinList.get(gameId).add(uin);
                        } else {
                            Set<String> newUinList = new HashSet<String>();
                            newUinList.add(uin);
                            gameUinList.put(gameId, newUinList);
                        }
                        // Only entries with a uin are parsed. An entry whose parse throws is
                        // skipped, but its game id and uin were already recorded above.
                        dataList.add(RoleJsonParser.parseAccount(account));
                    }
                } catch (Exception e) {
                    // 忽略解析失败的条目
                }
            }
            if (dataList.size() > 0) {
                // Saves the parsed accounts before the stale and duplicate lookups below.
                RoleStorage.getInstance().addOrUpdateList(dataList);
            }
            // For each game in the reply, any stored account whose uin is not in that game's
            // returned set is collected. Example: the reply gives game 1 the set {u1}, and storage
            // holds u1 and u2 for game 1, so u2 is collected.
            List<Role> delAccountList = new ArrayList<Role>();
            for (int gameId : gameIdList) {
                List<Role> accountList2 = RoleManager.getInstance().getAccountsByGameId(gameId);
                for (Role account : accountList2) {
                    if (!gameUinList.containsKey(gameId)) {
                        delAccountList.add(account);
                    } else {
                        if (!gameUinList.get(gameId).contains(account.f_uin)) {
                            delAccountList.add(account);
                        }
                    }
                }
            }
            if (delAccountList.size() > 0) {
                for (Role account : delAccountList) {
                    // The rows stored under each stale account's game and uin are deleted first,
                    // then the stale accounts themselves.
                    List<Role> roleList = RoleManager.getInstance().getRoleByGameIdAndUin(account.f_gameId, account.f_uin);
                    if (null != roleList && roleList.size() > 0) {
                        RoleStorage.getInstance().delList(roleList);
                    }
                }
                RoleStorage.getInstance().delList(delAccountList);
            }
            // Within each game, the first stored account for a uin is kept and later ones are
            // deleted. Example: stored [u1, u1, u2] loses the second u1.
            List<Role> sameList = new ArrayList<Role>();
            for (int gameId : gameIdList) {
                List<Role> accountList2 = RoleManager.getInstance().getAccountsByGameId(gameId);
                Set<String> uinList = new HashSet<String>();
                for (Role account : accountList2) {
                    if (uinList.contains(account.f_uin)) {
                        sameList.add(account);
                    } else {
                        uinList.add(account.f_uin);
                    }
                }
            }
            if (sameList.size() > 0) {
                RoleStorage.getInstance().delList(sameList);
            }
            // Clears the selection on every stored game and reselects by the GameManager mode
            // checks. It then selects each game in the reply, saves all items and refreshes
            // GameManager.
            if (gameIdList.size() > 0) {
                List<GameItem> gameItemList = GameStorage.getInstance().getAllItem();
                Map<Integer, GameItem> gameItemMap = new HashMap<Integer, GameItem>();
                for (GameItem gameItem : gameItemList) {
                    gameItem.f_isSelected = false;
                    if (GameManager.isCFIP() && gameItem.f_gameId == 1001) {
                        gameItem.f_isSelected = true;
                    } else if (GameManager.isDNFIP()) {
                        gameItem.f_isSelected = true;
                    } else if (GameManager.isGatherGame()) {
                        if (gameItem.f_gameId == 1002) {
                            gameItem.f_isSelected = true;
                        }
                    }
                    gameItemMap.put(gameItem.f_gameId, gameItem);
                }
                // Games in the reply that are not in storage are skipped, not created.
                for (Integer gameId : gameIdList) {
                    GameItem gameItem = gameItemMap.get(gameId);
                    if (null == gameItem) {
                        continue;
                    }
                    gameItem.f_isSelected = true;
                }
                GameStorage.getInstance().addOrUpdateList(gameItemList);
                GameManager.getInstance().updateGames();
            }
        }
    }

    /**
     * Builds the confirm dialog. The chosen roles' uins are joined with "|", so u1 and u2 give
     * "u1|u2", and handed with the roles to UnbindClickListener, which sends the request on
     * confirm.
     */
    public void showUnbindConfirm(final List<Role> rolesToUnbind) {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setTitle(getString(StringRes.unbind_dialog_title));
        final String tip = "\u89e3\u9664\u7ed1\u5b9a\u5c06\u5220\u9664\u6240\u5c5e\u8d26\u53f7\u4e0b\u7684\u89d2\u8272\uff0c\u786e\u5b9a\u8981\u89e3\u9664\u7ed1\u5b9a\u5417\uff1f";
        dialogFragment.setContent(String.format(tip));

        SpannableStringBuilder builder = new SpannableStringBuilder("\u786e\u5b9a");
        String uins = TextUtils.join("|", CollectionUtils.map(rolesToUnbind, dt -> getUin(dt)).toArray());
        // The span runs from 0 to the builder's length, so the whole confirm label takes the
        // color.
        builder.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.confirm_text)),
                0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogFragment.setConfirmText(builder);
        dialogFragment.setConfirmListener(new UnbindClickListener(this, dialogFragment, uins, rolesToUnbind));

        dialogFragment.show(getSupportFragmentManager(), "unbind_sub_account");
    }

    private static String getUin(Role role) {
        return role.f_uin;
    }

    /**
     * An unbind event carries the removed uin as a String; a null payload is ignored, and the
     * update is posted to the UI thread before it touches the list. A login-account unbind closes
     * the screen.
     */
    @Override
    public void eventProc(final EventId eventId, final Object obj) {
        if (eventId == EventId.ON_UNBIND_ACCOUNT) {
            if (null != obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAccount((String) obj, 0);
                    }
                });
            }
        } else if (eventId == EventId.ON_UNBIND_LOGIN_ACCOUNT) {
            finish();
        }
    }
}
