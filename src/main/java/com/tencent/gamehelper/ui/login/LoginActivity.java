/*
 * Shows the login screen and runs QQ login, WeChat login and the Steam bind page, with the choice
 * and the follow-up set by the login type that launch puts in the intent. Every login button click
 * first has to pass the privacy checkbox and an 800 ms debounce. A QQ ticket or WeChat auth code
 * is then either sent to the server as a UserLoginScene through NetSceneQueue, or handed straight
 * back to the caller with setResult. Server replies arrive on loginCallback, move to the UI thread
 * in onLoginResult, and onLoginComplete either finishes with RESULT_OK or opens a dialog. Those
 * dialogs retry login after setting the shared flags useProxy or wxFallbackLogin, which change the
 * next WeChat request.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bili.NetEndListener;
import bili.AccountHelper;
import bili.AppConfig;
import bili.AppContext;
import bili.AppHelper;
import bili.AuthCallback;
import bili.EnvUtil;
import bili.GameIdMapping;
import bili.IdRes;
import bili.LayoutRes;
import bili.LoginStateManager;
import bili.NetSceneQueue;
import bili.ServerUrl;
import bili.SplashAdCache;
import bili.StatisticsReporter;
import bili.StringRes;
import bili.UserLoginScene;
import bili.ValidateWeixinRequest;
import bili.KeyboardUtil;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.update.NoticeDialog;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

/**
 * Acts as the click listener for the back view, the privacy checkbox and the three login
 * containers, and onClick tells them apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key carries the requested login type into the activity and the result back out,
     * where 1 means QQ and 2 means WeChat.
     */
    private static final String KEY_LOGIN_TYPE = "REQUEST_TYPE";
    /**
     * 登录弹框标题
     */
    private static final String KEY_LOGIN_TITLE = "key_login_title";
    /**
     * qq的openID
     */
    private static final String KEY_QQ_ID = "qqOpenId";
    private static final String LOG_TAG = "LoginActivityTag";
    /**
     * The login type decides which containers initViews shows and what each auth success does; -1
     * and 2 leave the layout's own visibility unchanged.
     */
    private static final int LOGIN_TYPE_DEFAULT = -1;
    private static final int LOGIN_TYPE_ADD_ACCOUNT = 1;
    private static final int LOGIN_TYPE_NEED_BIND_QQ = 2;
    private static final int LOGIN_TYPE_WECHAT = 3;
    private static final int LOGIN_TYPE_ADD_ACCOUNT_WECHAT = 4;
    private static final int LOGIN_TYPE_RELOGIN_WECHAT = 5;
    private static final int LOGIN_TYPE_ADD_RIJI = 6;
    private static final int LOGIN_TYPE_RELOGIN_RIJI = 7;
    private static final int LOGIN_TYPE_STEAM_BIND = 8;
    private static final int LOGIN_TYPE_SPECIFIED_QQ = 9; //强制指定qq登录
    /**
     * Stored as int 1 or 0 rather than a boolean, and read back with getIntExtra in initViews.
     */
    private static final String KEY_HAS_BACK = "HAS_BACK"; //是否可返回

    /**
     * Read once from the intent in initViews and then consulted by the QQ and WeChat callbacks.
     */
    private int loginType;

    /**
     * 是否正在微信登录中
     */
    private boolean wxLoginPending;
    /**
     * Whether onResume has already run once for this activity.
     */
    private boolean resumedOnce;
    /**
     * When true, the next WeChat auth code goes to loginWithWxCodeTicket (mode 1) instead of
     * loginWithWxCode; that method clears it again, so it applies to one request only.
     */
    private boolean wxFallbackLogin;
    /**
     * Passed as isBigAccount on WeChat logins. Only onSmallAccountSwitchClick sets it true, and
     * loginWithWxCode writes back the value it was given, so once true it stays true for this
     * activity.
     */
    private boolean useProxy = false;


    /**
     * 上次点击时间
     */
    private long lastClickTime;

    /**
     * Title and default account are added only when non-null, but the QQ open id is always put,
     * even as null. The activity is started for a result, so the caller gets RESULT_OK plus
     * KEY_LOGIN_TYPE on success.
     */
    static public void launch(Activity activity, int vcLoginType, int requestCode, String title, String defaultAccount,
                              String qqOpenID,
                              boolean hasBackView) {
        TLog.d(LOG_TAG, "show requestType:" + vcLoginType + ", requestCode:" + requestCode);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(KEY_LOGIN_TYPE, vcLoginType);
        if (defaultAccount != null) {
            intent.putExtra("login_account", defaultAccount);
        }
        if (title != null) {
            intent.putExtra(KEY_LOGIN_TITLE, title);
        }
        intent.putExtra(KEY_QQ_ID, qqOpenID);
        intent.putExtra(KEY_HAS_BACK, hasBackView ? 1 : 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a null open id; with LOGIN_TYPE_SPECIFIED_QQ every QQ attempt would then be rejected,
     * because ticket.openId.equals(null) is false, so that type needs launch.
     */
    static public void launchWithoutQqId(Activity activity, int vcLoginType, int requestCode, String title,
                                         String defaultAccount,
                                         boolean hasBackView) {
        launch(activity, vcLoginType, requestCode, title, defaultAccount, null, hasBackView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On platform id 1002 the QQ-specific layout is tried first, and the common layout is used
        // if inflating it throws.
        if (GameIdMapping.platformId == 1002) {
            try {
                setContentView(LayoutRes.n_activity_common_for_qq);
            } catch (Exception e) {
                setContentView(LayoutRes.n_activity_common);
            }
        } else {
            setContentView(LayoutRes.n_activity_common);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        MainApplication.createTime = 0;

        // initViews must run first: it reads the login type and binds the views that the next two
        // calls change.
        initViews();
        hideUnsupportedLoginView();
        initEnvSwitch();

        TextView privacyView = findViewById(IdRes.privacy_statement_tv);
        // LinkMovementMethod makes the link spans in the agreement text clickable, and the
        // transparent highlight hides the tap flash on them.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setText(PrivacyStatementHelper.buildAgreementText(LoginActivity.this));
        privacyView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * The environment switch only appears when logging is enabled, and only if the layout has the
     * view, which is why findViewById is null-checked.
     */
    private void initEnvSwitch() {
        if (AppConfig.logEnabled) {
            TextView txvEnvSwitch = findViewById(IdRes.id_change_env);
            if (txvEnvSwitch != null) {
                txvEnvSwitch.setVisibility(View.VISIBLE);
                txvEnvSwitch.setOnClickListener(this::onEnvSwitchClick);
                txvEnvSwitch.setText("点击切换环境 >>\n" +
                        "当前:" + getEnvName());
            }
        }
    }

    private void hideUnsupportedLoginView() {
        // The login logo is hidden only for the listed game codes; other codes keep the layout's
        // visibility.
        int gameId = AppConfig.gameCode;
        if (gameId == 10034
                || gameId == 20004
                || gameId == 10036
                || gameId == 1001
                || gameId == 1006
                || gameId == 1002
        ) {
            View logoView = findViewById(IdRes.iv_login_logo);
            logoView.setVisibility(View.GONE);
        }
    }

    @NonNull
    public static String getEnvName() {
        String envName = "";
        switch (EnvUtil.getEnv()) {
            case EnvTypeDebug:
                envName = "测试环境";
                break;
            case EnvTypeBeta:
                envName = "预发布环境";
                break;
            case EnvTypeRelease:
                envName = "正式环境";
                break;
        }
        return envName;
    }

    private void onEnvSwitchClick(View view) {
        HostSwitchActivity.start(LoginActivity.this);
    }

    private void initViews() {
        loginType = getIntent().getIntExtra(KEY_LOGIN_TYPE, LOGIN_TYPE_DEFAULT);
        TLog.d(LOG_TAG, "mLoginType:" + loginType);
        int hasBack = getIntent().getIntExtra(KEY_HAS_BACK, 0);
        // Without the extra, hasBack is 0, so the back view stays as the layout defines it and
        // gets no listener.
        if (hasBack > 0) {
            View backView = findViewById(IdRes.head_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }
        if (GameManager.isNZIP()) {
            View logoView = findViewById(IdRes.iv_login_logo);
            logoView.setVisibility(View.GONE);
        }

        ImageView checkBox = (ImageView) findViewById(IdRes.iv_common_radio_checkbox);
        setPrivacyAgreed(isPrivacyAgreed());
        checkBox.setSelected(privacyAgreed);
        // The box always ends up unticked and privacyAgreed false, so the agreement must be ticked
        // again each time the screen is created.
        findViewById(IdRes.iv_common_radio_checkbox).setSelected(false);
        setPrivacyAgreed(false);
        checkBox.setOnClickListener(this);

        TextView privacyView = findViewById(IdRes.privacy_statement_tv);
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setText(PrivacyStatementHelper.buildAgreementText(LoginActivity.this));
        privacyView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        View qqContainer = findViewById(IdRes.qq_container);
        View wxContainer = findViewById(IdRes.wx_container);
        View steamContainer = findViewById(IdRes.steam_btn_container);

        // Listeners go on all three containers even when one is hidden below; onClick only acts on
        // the ids it recognises.
        qqContainer.setOnClickListener(this);
        wxContainer.setOnClickListener(this);
        steamContainer.setOnClickListener(this);

        // Each type picks which login entries are visible; for example type 5 shows only WeChat
        // and starts WeChat auth at once, without waiting for a click.
        switch (loginType) {
            case LOGIN_TYPE_WECHAT:
            case LOGIN_TYPE_ADD_ACCOUNT_WECHAT:
                wxContainer.setVisibility(View.VISIBLE);
                qqContainer.setVisibility(View.VISIBLE);
                steamContainer.setVisibility(View.GONE);
                break;
            case LOGIN_TYPE_RELOGIN_WECHAT:
                wxContainer.setVisibility(View.VISIBLE);
                qqContainer.setVisibility(View.GONE);
                steamContainer.setVisibility(View.GONE);
                loginWithWx();
                break;
            case LOGIN_TYPE_ADD_ACCOUNT:
                // New-common builds add WeChat to the add-account screen; other builds offer only
                // QQ there.
                if (GameManager.isNewCommon()) {
                    qqContainer.setVisibility(View.VISIBLE);
                    wxContainer.setVisibility(View.VISIBLE);
                    steamContainer.setVisibility(View.GONE);
                } else {
                    wxContainer.setVisibility(View.GONE);
                    qqContainer.setVisibility(View.VISIBLE);
                    steamContainer.setVisibility(View.GONE);
                }
                break;
            case LOGIN_TYPE_SPECIFIED_QQ:
            case LOGIN_TYPE_ADD_RIJI:
                wxContainer.setVisibility(View.GONE);
                qqContainer.setVisibility(View.VISIBLE);
                steamContainer.setVisibility(View.GONE);
                break;
            case LOGIN_TYPE_RELOGIN_RIJI:
                wxContainer.setVisibility(View.GONE);
                qqContainer.setVisibility(View.VISIBLE);
                TextView tvQQ = findViewById(IdRes.qq_text);
                // For game ids 10034 and 1002 the Steam entry appears and the QQ entry is
                // relabelled as a verification step.
                if (AppContext.getInstance().getGameId() == 10034
                        || AppContext.getInstance().getGameId() == 1002) {
                    steamContainer.setVisibility(View.VISIBLE);
                    tvQQ.setText("QQ账号验证");
                } else {
                    steamContainer.setVisibility(View.GONE);
                    tvQQ.setText("QQ登录");
                }
                break;
            case LOGIN_TYPE_STEAM_BIND:
                wxContainer.setVisibility(View.GONE);
                qqContainer.setVisibility(View.GONE);
                steamContainer.setVisibility(View.VISIBLE);
                break;
            case LOGIN_TYPE_DEFAULT:
                break;
        }
    }

    private boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * Changed only through setPrivacyAgreed, from initViews and from checkbox clicks; onClick
     * blocks every login while it is false.
     */
    boolean privacyAgreed = false;

    private void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to QQLoginHelper so that the QQ login started in loginWithQq
        // can receive its result.
        QQLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The checkbox toggle and the back button are handled before the privacy gate, so both
        // work before agreeing.
        if (v.getId() == IdRes.iv_common_radio_checkbox) {
            ImageView checkBox = (ImageView) findViewById(IdRes.iv_common_radio_checkbox);
            boolean selected = checkBox.isSelected();
            if (selected) {
                checkBox.setSelected(false);
                setPrivacyAgreed(false);
            } else {
                checkBox.setSelected(true);
                setPrivacyAgreed(true);
            }
            return;
        }
        if (v.getId() == IdRes.head_back) {
            finish();
            return;
        }

        if (!privacyAgreed) {
            TGTToast.showToast("请勾选同意下方的星河软件许可及服务协议、星河游戏隐私保护指引、儿童隐私保护声明和第三方信息共享清单，方可进入" + (GameManager.isCFIP() ? "掌上穿越火线" : ""));
            return;
        }

        if (v.getId() == IdRes.qq_container
                || v.getId() == IdRes.wx_container
                || v.getId() == IdRes.steam_btn_container) {
            // Debounce: if a click is accepted at t=1000 ms, one at 1500 is ignored (500 < 800)
            // and one at 1900 is accepted; clicks are also ignored while a progress view is
            // showing.
            if (System.currentTimeMillis() - lastClickTime < 800
                    || isShowingProgress()) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (!isPrivacyAgreed()) {
                showPrivacyReminder();
                return;
            }
        }

        if (v.getId() == IdRes.qq_container) {
            loginWithQq();
        } else if (v.getId() == IdRes.wx_container) {
            // If AppHelper.isValidUrl rejects the WeChat package name, a no-client toast is shown
            // and no auth starts.
            if (!AppHelper.isValidUrl("com.tencent.mm")) {
                showToast(getString(StringRes.no_such_client));
                return;
            }
            loginWithWx();
        } else if (v.getId() == IdRes.steam_btn_container) {
            openSteamBind();
        }

    }

    /**
     * Single-button reminder: the confirm button is hidden and the cancel button, labelled OK,
     * only dismisses.
     */
    private void showPrivacyReminder() {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContentVisibility(View.GONE);
        dialogFragment.setHideConfirm(true);
        dialogFragment.setCancelText("确定");
        dialogFragment.setCancelTextSize(16);
        dialogFragment.setRichContent("请详细阅读并勾选同意下方的星河软件许可及服务协议、隐私政策和儿童隐私保护声明，即可进入" + (GameManager.isCFIP() ? "掌上穿越火线" : "") + "哦");
        dialogFragment.setCancelListener((view) -> dismissDialog(dialogFragment, view));
        dialogFragment.show(getSupportFragmentManager(), "unCheck_dialog");
    }

    /**
     * Shared by every UserLoginScene sent here, so all server replies go through onLoginResult and
     * onLoginComplete.
     */
    private NetEndListener loginCallback = this::onLoginResult;


    /**
     * Used for -30001 replies when the scene's login type is not 2; it sets no listeners, so no
     * retry follows it.
     */
    private void showUnbindDialog(String content) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("绑定提醒");
        dialogFragment.setRichContent(content);
        dialogFragment.show(getSupportFragmentManager(), "unbind_dialog");
    }

    /**
     * 拉起小号账号对话框操作
     *
     * @param loginTye 登录类型
     */
    private void showSmallAccountDialog(final int loginTye, String content, QQOpenSdkTicket qqTicket) {
        // Shown for -30245. A loginTye of 1 means QQ, and the ticket is passed along so the QQ
        // choices can resend it without a new auth. The WeChat choices start auth again, because
        // no WeChat code is kept.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("提示");
        dialogFragment.setRichContent(content);
        dialogFragment.setCancelText("小号登录");
        dialogFragment.setConfirmText("原账号登录");
        dialogFragment.setCancelListener((view)-> onSmallAccountSwitchClick(loginTye, qqTicket, dialogFragment, view));
        dialogFragment.setConfirmListener((view)-> onSmallAccountKeepClick(loginTye, qqTicket, dialogFragment, view));
        dialogFragment.show(getSupportFragmentManager(), "small_account_dialog");
    }

    /**
     * Used for -30001 when the scene's login type is 2; confirming re-runs WeChat auth in fallback
     * mode through onUnbindSkipClick.
     */
    private void showUnbindConfirmDialog(String content) {
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("绑定提醒");
        dialogFragment.setRichContent(content);
        dialogFragment.setConfirmListener((view)-> onUnbindSkipClick(dialogFragment, view));
        dialogFragment.show(getSupportFragmentManager(), "unbind_dialog");
    }

    /**
     * qq登录
     */
    private void loginWithQq() {
        // The progress view shown here also blocks new button clicks through the isShowingProgress
        // check in onClick, until a callback hides it.
        showProgress("登录中...");
        StatisticsReporter.reportExtEventAsync("click", "nzwl.logon", "0", null);
        StatisticsReporter.reportExtEventAsync("click", "nzwl.logon.qq", "0", null);
        QQLoginHelper.login(this, new QQLoginHelper.LoginCallbackAdapter() {
            @Override
            public void onUserInfoReady(QQLoginHelper.LoginInfo loginInfo) {
                QQOpenSdkTicket ticket = QQOpenSdkTicket.fromLoginInfo(loginInfo);
                Log.d(LOG_TAG, "ticket:" + ticket);
                // Types 3, 1 and 9 send a server login. Types 7, 4 and 6 return RESULT_OK with QQ
                // (1) at once, without a server login. No other type takes either branch.
                if (loginType == LOGIN_TYPE_WECHAT
                        || loginType == LOGIN_TYPE_ADD_ACCOUNT
                        || loginType == LOGIN_TYPE_SPECIFIED_QQ) {
                    if (loginType == LOGIN_TYPE_SPECIFIED_QQ) {
                        String qqOpenId = getIntent().getStringExtra(KEY_QQ_ID);
                        // A mismatched or missing target open id stops the login with a toast and
                        // does not send a request.
                        if (!ticket.openId.equals(qqOpenId)) {
                            TGTToast.showToast(LoginActivity.this, "您当前登录的账号与目标账号信息不一致，导致登录失败，请重新登录");
                            hideProgress();
                            return;
                        }
                    }
                    // The first attempt is never sent as big account; only the small-account
                    // dialog resends with true.
                    loginWithQqTicket(ticket, false);
                } else if (loginType == LOGIN_TYPE_RELOGIN_RIJI
                        || loginType == LOGIN_TYPE_ADD_ACCOUNT_WECHAT
                        || loginType == LOGIN_TYPE_ADD_RIJI) {
                    hideProgress();
                    int requestType = loginType;
                    Intent intent = new Intent();
                    intent.putExtra(KEY_LOGIN_TYPE, 1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onLoginError(int errorCode, String errMsg) {
                TGTToast.showToast(LoginActivity.this, errMsg);
                hideProgress();
            }
        });
    }

    /**
     * Each attempt wraps the ticket in a new Account, and the reply comes back through
     * loginCallback.
     */
    private void loginWithQqTicket(QQOpenSdkTicket ticket, boolean isBigAccount) {
        Account account = new Account();
        account.setQqTicket(ticket);
        LegacyNetScene loginScene = UserLoginScene.qqLogin(account, true, false, isBigAccount);
        loginScene.setCallback(loginCallback);
        NetSceneQueue.getInstance().sendInBackground(loginScene);
    }

    private void loginWithQqSmallAccount(QQOpenSdkTicket ticket) {
        // Clears the stop-service flag that onLoginComplete sets before this mode 1 request is
        // sent.
        ServerUrl.serviceStopped = false;
        Account account = new Account();
        account.setQqTicket(ticket);
        UserLoginScene ut = UserLoginScene.qqLogin(account, true, false, false);
        ut.setMode(1);
        ut.setCallback(loginCallback);
        NetSceneQueue.getInstance().sendInBackground(ut);
    }

    private void loginWithWx() {
        TLog.d(LOG_TAG, "handleWxLogin");
        // 微信登录会进入自己的Activity，需要设置登录中状态
        showProgress(getString(StringRes.wx_logining));
        // Marks WeChat auth as running so onResume can clear the progress view if the user returns
        // without a callback.
        wxLoginPending = true;
        StatisticsReporter.reportExtEventAsync("click", "nzwl.logon", "0", null);
        StatisticsReporter.reportExtEventAsync("click", "nzwl.logon.weixin", "0", null);
        LoginStateManager.startWxAuth(new AuthCallback() {
            @Override
            public void onAuthSuccess(SendAuth.Resp resp) {
                TLog.d(LOG_TAG, "onWxAuthSuccess:" + resp.code);
                wxLoginPending = false;
                // An empty auth code is handled like a failed auth: the progress is hidden and an
                // error toast is shown.
                if (!TextUtils.isEmpty(resp.code)) {
                    // These types send a server login; wxFallbackLogin picks which request is used.
                    if (loginType == LOGIN_TYPE_WECHAT || loginType == LOGIN_TYPE_NEED_BIND_QQ
                            || loginType == LOGIN_TYPE_ADD_ACCOUNT) {
                        // On the first attempt the flag is false, so the code goes out as a normal
                        // WeChat login with the current useProxy. After the user picks keep or
                        // skip in a dialog, the flag is true and a mode 1 request is sent instead.
                        if (!wxFallbackLogin) {
                            loginWithWxCode(resp.code, true, useProxy);
                        } else {
                            loginWithWxCodeTicket(resp.code);
                        }
                    } else if (loginType == LOGIN_TYPE_ADD_ACCOUNT_WECHAT) {
                        // Types 4 returns WeChat (2) to the caller without any server request.
                        hideProgress();
                        Intent intent = new Intent();
                        intent.putExtra(KEY_LOGIN_TYPE, 2);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (loginType == LOGIN_TYPE_RELOGIN_WECHAT) {
                        Role role = (Role) getIntent().getSerializableExtra("KEY_RELOGIN_ROLE");
                        // Relogin needs the role passed as KEY_RELOGIN_ROLE; without it the auth
                        // code is dropped and the screen stays open.
                        if (role == null) {
                            hideProgress();
                            TGTToast.showToast(AppContext.getInstance().getContext(), getString(StringRes.wx_auth_failed), Toast.LENGTH_SHORT);
                            return;
                        }
                        ValidateWeixinRequest request = new ValidateWeixinRequest(resp.code + "", role.f_uin);
                        // Success needs both codes to be 0. Nickname and icon are copied into the
                        // role only when the reply has a data object, and the result intent
                        // carries no extras.
                        request.setCallback((errCode, returnCode, msg, attach, scene) -> {
                            runOnUiThread(() -> {
                                hideProgress();
                                if (errCode == 0 && returnCode == 0) {
                                    if (attach != null && attach.optJSONObject("data") != null) {
                                        JSONObject data = attach.optJSONObject("data");
                                        role.f_roleName = data.optString("nickname");
                                        role.f_roleIcon = data.optString("icon");
                                    }
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Concatenating with an empty string turns a null message into
                                    // the text "null" instead of throwing.
                                    showToast(msg + "");
                                }
                            });
                        });
                        NetSceneQueue.getInstance().sendInBackground(request);
                    }
                } else {
                    hideProgress();
                    showToast(getString(StringRes.wx_auth_failed));
                }
            }

            @Override
            public void onAuthFailed(SendAuth.Resp resp) {
                TLog.d(LOG_TAG, "onWxAuthFailed:" + resp.errCode + ", msg:" + resp.errStr);
                wxLoginPending = false;
                hideProgress();
                // User cancel, auth denied and every other error code each get their own toast
                // text.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showToast(getString(StringRes.wx_auth_deny));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showToast(getString(StringRes.wx_auth_failed_info));
                        break;
                    default:
                        showToast(getString(StringRes.wx_auth_error));
                        break;
                }
            }
        });
    }

    private void openSteamBind() {
        String steamBindUrl = SplashAdCache.getInstance().getString("STEAM_BIND_URL");
        // This local shadows the useProxy field, so the Steam setting never changes WeChat logins.
        boolean useProxy = SplashAdCache.getInstance().getBoolean("STEAM_BING_USEPROXY", false);
        if (!TextUtils.isEmpty(steamBindUrl)) {
            WebViewActivity.openUrl(this, steamBindUrl, useProxy);
        } else {
            TLog.e(LOG_TAG, "服务器下发steam的Url为空！");
        }
        // The activity finishes even when the URL is missing, and no result is set, so the caller
        // receives RESULT_CANCELED.
        finish();
    }

    /**
     * 取消/切换到小号
     */
    private void onSmallAccountSwitchClick(int loginType, QQOpenSdkTicket qqTicket, CustomDialogFragment dialogFragment, View v) {
        // Login type 1 resends the kept QQ ticket as big account; any other type re-runs WeChat
        // auth with useProxy set, and that value reaches loginWithWxCode.
        if (loginType == 1) {
            loginWithQqTicket(qqTicket, true);
        } else {
            useProxy = true;
            loginWithWx();
        }
        dialogFragment.dismiss();
    }

    /**
     * 确定/继续使用原帐号
     */
    private void onSmallAccountKeepClick(int loginType, QQOpenSdkTicket qqTicket, CustomDialogFragment dialogFragment, View v) {
        // Login type 1 sends the kept QQ ticket as a mode 1 request; any other type sets
        // wxFallbackLogin so the next WeChat auth code goes to loginWithWxCodeTicket.
        if (loginType == 1) {
            loginWithQqSmallAccount(qqTicket);
        } else {
            wxFallbackLogin = true;
            loginWithWx();
        }
        dialogFragment.dismiss();
    }

    /**
     * 跳过微信绑定
     */
    private void onUnbindSkipClick(CustomDialogFragment dialogFragment, View v) {
        wxFallbackLogin = true;
        loginWithWx();
        dialogFragment.dismiss();
    }

    /**
     * Static helper so the reminder dialog's cancel lambda can dismiss it.
     */
    private static void dismissDialog(CustomDialogFragment dialogFragment, View view) {
        dialogFragment.dismiss();
    }

    /**
     * Runs on the UI thread. A stop-service reply is checked before the result codes, so even a
     * successful reply that sets stopService logs out, shows the notice and leaves the screen
     * open.
     */
    private void onLoginComplete(Object scene, int resultCode, int returnCode, JSONObject attach, String errorMsg) {
        hideProgress();
        // The cast holds because every request using loginCallback comes from
        // UserLoginScene.qqLogin or wxLogin.
        UserLoginScene userLoginScene = (UserLoginScene) scene;
        Log.d(LOG_TAG, "loginComplete:" + resultCode + ", returnCode:" + returnCode + ", data:" + attach);
        if (attach != null) {
            JSONObject data = attach.optJSONObject("data");
            if (data != null && data.optBoolean("stopService")) {
                ServerUrl.serviceStopped = true;
                NoticeDialog dialog = new NoticeDialog(this, data.optString("stopServiceContent"));
                dialog.show();
                AccountHelper.logout();
                return;
            }
        }
        if (resultCode == 0 && returnCode == 0) {
            Intent intent = new Intent();
            // Scene login type 1 reports QQ (1) and any other type reports WeChat (2), matching
            // the values returned without a server login.
            intent.putExtra(KEY_LOGIN_TYPE, userLoginScene.getLoginType() == 1 ? 1 : 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (returnCode == -30070) {
                showToast(errorMsg + "");
                // This code restarts WeChat auth whatever login type the failed scene had.
                loginWithWx();
            } else if (returnCode == -30245) {
                showSmallAccountDialog(userLoginScene.getLoginType(), errorMsg, userLoginScene.qqTicket);
            } else if (returnCode == -30001) {
                int type = userLoginScene.getLoginType();
                if (type == 2) {
                    showUnbindConfirmDialog(errorMsg);
                } else {
                    showUnbindDialog(errorMsg);
                }
            } else if (returnCode != -30002 && returnCode != -30003) {
                showToast(errorMsg + "");
            }
        }
    }

    private void onLoginResult(final int resultCode, final int returnCode, final String errMsg, final JSONObject data,
                               Object scene) {
        // Reorders the callback's arguments into onLoginComplete's order and runs it on the UI
        // thread, because it touches views and dialogs.
        runOnUiThread(() -> {
            onLoginComplete(scene, resultCode, returnCode, data, errMsg);
        });
    }

    private void loginWithWxCode(String code, boolean quiet, boolean isBigAccount) {
        Account account = new Account();
        account.setWxAuthCode(code);
        LegacyNetScene ut = UserLoginScene.wxLogin(account, quiet, false, isBigAccount);
        ut.setCallback(loginCallback);
        NetSceneQueue.getInstance().sendInBackground(ut);
        // Stores the flag after queuing; since the caller passes useProxy itself, the field's
        // value does not change.
        useProxy = isBigAccount;
    }

    private void loginWithWxCodeTicket(String code) {
        Account account = new Account();
        account.setWxAuthCode(code);
        UserLoginScene ut = UserLoginScene.wxLogin(account, true, false, false);
        ut.setMode(1);
        ut.setCallback(loginCallback);
        NetSceneQueue.getInstance().sendInBackground(ut);
        // Reset after one use so that later WeChat auths go back to the normal request unless a
        // dialog sets the flag again.
        wxFallbackLogin = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation only sets resumedOnce. A later resume with
        // wxLoginPending still true means the WeChat callback has not cleared it, so the progress
        // is hidden and input focus moves to the third-party login label.
        if (wxLoginPending && resumedOnce) {
            hideProgress();
            wxLoginPending = false;
            View thirdPartView = findViewById(IdRes.third_part_login_tv);
            KeyboardUtil.requestInputFocus(thirdPartView);
        }
        resumedOnce = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
}
