/*
 * Runs the app's launch screen. Creating it records the start time, saves deep-link and
 * launch-intent data in SplashAdCache, may show a cached splash ad, and then shows the privacy
 * dialog; once the user agrees, SDKs start and LaunchManager takes over. LaunchManager calls back
 * into onLoginRequested or onInitFailed, and login screens report back through onActivityResult.
 * Control then leaves through the mobile web page, area selection or MainActivity, and each exit
 * path finishes this activity. The splash helper, the main-thread handler and the launch state
 * fields work together so the main screen waits for a minimum ad time and a queued ad action runs
 * after it opens.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import bili.AccountHelper;
import bili.ActivitySetupHelper;
import bili.EditionConfig;
import bili.AppSetupFacade;
import bili.ButtonRegistry;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.FileUtil;
import bili.MobileUrlNetScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.PageTracer;
import bili.SceneCenter;
import bili.SdkInitHelper;
import bili.ServerUrl;
import bili.SharedHolder;
import bili.SplashAdCache;
import bili.StatReporter;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.splash.SplashHelper;
import com.tencent.gamehelper.ui.login.LaunchManager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.MainMobileActivity;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Set to true in onCreate only after the task-root check passes; this class never clears it.
     */
    public static boolean sAppStarted = false;

    protected boolean mAutoLogin = false; // 是否自动登录
    private boolean mShowAdPicture = false; // 是否展示广告图

    /**
     * Creation timestamp, used by goToMainActivityDelayed to work out how long the splash has
     * already been on screen.
     */
    private long mCreateTime;
    /**
     * Created only when initSplashAd decides to show an ad and null otherwise, so callers check
     * for null; onSplashJumpClick is wired only after the helper exists.
     */
    private LaunchSplashViewHelper mSplashHelper;
    /**
     * Together with mLaunchState, rejects a second goToMainActivity call within 200 ms of a call
     * that started MainActivity.
     */
    private long mLastLaunchTime = 0;
    private int mLaunchState = 0; // 1: 已启动主页面, 2: 已更新主页面
    /**
     * Ad action queued by onSplashJumpClick. goToMainActivity runs and clears it after the main
     * page is started, and while it is set goToMainActivityDelayed skips the minimum wait.
     */
    private View.OnClickListener mPendingClickListener;
    private LaunchManager mLaunchManager;

    /**
     * Main-looper handler for the delayed main-screen launch; onDestroy removes all of its
     * callbacks, so a pending launch cannot fire after destruction.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NetEndListener mNetCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int code, String msg, JSONObject json, Object callbackObj) {
            // Only a response with both flag and code zero is handled. A missing data object
            // returns without navigating. Otherwise the first entry of content.appGameList.data is
            // read: a non-blank skipURL is cached and opens the mobile page, and any other
            // outcome, including a parse exception, falls back to area selection.
            if (code == 0 && flag == 0) {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                boolean jumpMobileUrl = false;
                try {
                    JSONObject contentObj = jsonObject.optJSONObject("content");
                    if (contentObj != null) {
                        JSONObject appGameListObj = contentObj.optJSONObject("appGameList");
                        if (appGameListObj != null) {
                            JSONArray dataListArray = appGameListObj.optJSONArray("data");
                            if (dataListArray != null && dataListArray.length() > 0) {
                                JSONObject dataObj = dataListArray.getJSONObject(0);
                                // optString gives an empty string when the key is missing, and
                                // trim makes a whitespace-only URL count as empty too.
                                ServerUrl.mobileUrl = dataObj.optString("skipURL").trim();
                                if (!TextUtils.isEmpty(ServerUrl.mobileUrl)) {
                                    SplashAdCache.getInstance().putString(ServerUrl.mobileUrlKey, ServerUrl.mobileUrl);
                                    jumpMobileUrl = true;
                                    goToMobileActivity();
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (!jumpMobileUrl) {
                    goToSelectArea();
                }
            }
        }
    };

    @Override
    protected int getLayoutResourcesId() {
        return LayoutIds.activity_welcome;
    }

    @Override
    protected boolean isCustomToolBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any still-live MainActivity or MainMobileActivity is finished first, whatever the
        // request code.
        if (MainActivity.instance != null && !MainActivity.instance.isDestroyed()) {
            MainActivity.instance.finish();
        }
        if (MainMobileActivity.instance != null && !MainMobileActivity.instance.isDestroyed()) {
            MainMobileActivity.instance.finish();
        }

        Log.d(TAG, "onActivityResult:" + requestCode + ", resultCode:" + resultCode);
        // Cleared before dispatching, so any failure below takes the toast-and-finish branch of
        // showLaunchFailure instead of clearing the account and launching again.
        mAutoLogin = false;
        switch (requestCode) {
            // Request codes 1127 to 1129 share one login-result handler, 1126 is the add-game
            // result, and every other code is ignored.
            case 1127:
            case 1128:
            case 1129: {
                onLoginResult(resultCode, data, "登陆失败，请稍后重试", "用户登录失败");
                break;
            }

            case 1126: {
                // Any result other than RESULT_OK, including a cancel, counts as an add-game
                // failure.
                if (resultCode == RESULT_OK) {
                    mLaunchManager.onLaunchComplete(false);
                }
                else {
                    showLaunchFailure("添加游戏失败，请稍后重试");
                    AccountStatisticsReporter.reportResultEvent20001(0, 0, "用户登录失败", null);
                }
                break;
            }

            default: {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a splash ad is still running; with no helper or a finished one,
        // progress is hidden and normal back handling runs.
        if (mSplashHelper == null || mSplashHelper.hasFinished()) {
            hideProgress();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreateTime = System.currentTimeMillis();
        SharedHolder.instance.mark("WelcomeActivity.onCreate start");

        Intent intent = getIntent();
        try {
            // The flag is read once and removed, so later reads of this intent see no auto-login;
            // an exception here leaves the default false.
            mAutoLogin = intent.getBooleanExtra("a_utoLogin", false);
            intent.removeExtra("a_utoLogin");
        }
        catch (Exception e) {}

        TLog.d(TAG, "isTaskRoot=" + isTaskRoot() + " hasCATEGORY_LAUNCHER:" + intent.hasCategory(Intent.CATEGORY_LAUNCHER) + " Action:" + intent.getAction());
        //如果不是在根部且是从桌面图标直接进入app,则关闭welcomeactivity
        if (!isTaskRoot()){
            // When this activity is not the task root and was started from the launcher's main
            // action, it finishes before any setup runs, so sAppStarted, the splash and the launch
            // data stay untouched.
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) //是从桌面图标启动
                    && intent.getAction()!=null
                    && intent.getAction().equals(Intent.ACTION_MAIN)){//为主页面
                TLog.d(TAG, "直接finish");
                finish();
                return;
            }
        }

        // The start-time write runs on a pool thread rather than the main thread.
        ThreadPool.execute(() -> recordStartTime());
        hideInternalActionBar();
        ActivitySetupHelper.setup(this);
        // 用户已经进入app
        sAppStarted = true;
        // Order matters here: initSplashAd reads the mAutoLogin set above, and handleSchemeUrl and
        // keepLaunchExtras store launch data in SplashAdCache before LaunchManager exists.
        initSplashAd();
        handleSchemeUrl();
        keepLaunchExtras(intent);

        mLaunchManager = new LaunchManager(this, mAutoLogin);
        mLaunchManager.setLaunchCallback(isMobileLogin -> onLoginRequested(isMobileLogin));
        mLaunchManager.setFailureCallback(() -> onInitFailed());

        // The flag is reset before the dialog is shown; in this class LaunchManager.launch is only
        // called from onPrivacyAgreed and from the auto-login branch of showLaunchFailure.
        PrivacyStatementHelper.agreed = false;
        PrivacyStatementHelper.showPrivacyDialog(this, args -> onPrivacyAgreed(args));
        TLog.d(TAG, "WelcomeActivity.onCreate  useTime " + (System.currentTimeMillis() - mCreateTime));
    }

    private void onPrivacyAgreed(Object[] args) {
        // SDKs are started only after consent, and launching begins once they are initialised.
        AppSetupFacade.shutdown();
        SdkInitHelper.initSdks();
        mLaunchManager.launch();
    }

    @Override
    protected void onDestroy() {
        if (mSplashHelper != null) {
            mSplashHelper.release();
            // Nulling the helper makes later null checks, such as the one in onBackPressed, treat
            // the screen as having no ad.
            mSplashHelper = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns from now on; the launch handling in onCreate does
        // not run again.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        if (mSplashHelper != null) {
            mSplashHelper.onPause();
        }
        super.onPause();
        // Paired with registration in onResume, so the home-key receiver is active only while this
        // screen is in front.
        unregisterHomeKeyReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyReceiver(this);
        if (mSplashHelper != null) {
            mSplashHelper.onResume();
        }
    }

    private void onSplashJumpClick(String triggerText, View v) {
        // Shows progress and queues the ad's action. If the ad is still ready it is skipped; the
        // queued action runs in goToMainActivity once the main page has been opened.
        showProgress("跳转中...");
        // 在进入主页面后再执行跳转
        mPendingClickListener = view -> openSelectedGame(triggerText, view);
        if (mSplashHelper.isReady()){//广告图片没失效
            mSplashHelper.skip();
        }
    }

    /**
     * Rebuilds the ad's action from its JSON and runs it against the currently selected game.
     * Nothing runs when that game id has no item, but the stat is reported in every case, even
     * after an exception.
     */
    private void openSelectedGame(String triggerText, View v) {
        try {
            hideProgress();
            HomePageFunction function = new HomePageFunction(triggerText);
            int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem != null) {
                ButtonRegistry.execute(this, function.getJson(), gameItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        StatReporter.report("7100", "70909");
    }

    //添加下 home 键监听
    private static HomeWatcherReceiver sHomeWatcher;

    private void registerHomeKeyReceiver(Context context) {
        Log.i(TAG, "registerHomeKeyReceiver");
        // A new receiver is created on every resume and the static field holds the latest one,
        // which onPause unregisters; unregister errors are only printed.
        sHomeWatcher = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(sHomeWatcher, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        Log.i(TAG, "unregisterHomeKeyReceiver");
        try {
            if (null != sHomeWatcher) {
                context.unregisterReceiver(sHomeWatcher);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the cached splash ad unless one of these holds: it is an auto-login, there is no
     * per-user cache key, MainActivity is already running, the ad targets games the user has no
     * role in, or the ad has neither an image nor a video. For example, a non-empty selectGameIds
     * with hasRole false sets isPick to false and returns before any helper is created.
     */
    private void initSplashAd() {
        if (mAutoLogin) {
            return;
        }
        String path = FileUtil.getCacheFilePath(EditionConfig.sSplashDir);
        TLog.d(TAG, "splash path:" + path + " " + hashCode());
        String splashkey = SplashAdCache.buildUserSplashKey();
        TLog.d(TAG, "splash splashscreenKey:" + splashkey);
        mShowAdPicture = false;
        ActivityTracker tracker = ActivityTracker.getInstance(this);
        boolean mMainInStack = tracker.isActivityRunning(MainActivity.class.getName());
        TLog.d(TAG, " mainInStack =  " + mMainInStack);
        if (splashkey == null || mMainInStack) {
            return;
        }
        boolean isPick = true;
        String jsonstr = SplashAdCache.getInstance().getString(splashkey);
        TLog.d(TAG, "splash jsonstr:" + jsonstr);

        JSONObject jsonobject = null;
        String iconUrl = null;
        String videoUrl = null;
        try {
            // An unparsable cached string makes the constructor throw; jsonobject and both URLs
            // then stay null, so the check below returns.
            jsonobject = new JSONObject(jsonstr);
            iconUrl = jsonobject.optString("icon");
            videoUrl = jsonobject.optString("videoUrl");
            String selectGames = jsonobject.optString("selectGameIds");
            if (!TextUtils.isEmpty(selectGames) && !RoleManager.getInstance().hasRole(selectGames)) {
                isPick = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (!isPick || path == null || (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(videoUrl))) {
            return;
        }

        ViewGroup container = findViewById(ViewIds3.splash_container);
        // The helper is given goToMainActivity as its callback and the parsed ad JSON.
        mSplashHelper = new LaunchSplashViewHelper(container, () -> goToMainActivity(), jsonobject);

        if (!TextUtils.isEmpty(AccountHelper.getUserId())) {
            //判断是否已登陆
            isPick = SplashHelper.Companion.getInstance().isSplashFileExists(jsonobject);
            mSplashHelper.show(0);

            HomePageFunction splashTriggerFunction = new HomePageFunction(jsonstr);
            if (!TextUtils.isEmpty(splashTriggerFunction.uri) && isPick) {
                TextView jumpBtn = findViewById(ViewIds3.splash_jump);
                if (jumpBtn != null) {
                    jumpBtn.setVisibility(View.VISIBLE);
                    jumpBtn.setOnClickListener(v -> onSplashJumpClick(jsonstr, v));
                }
            }
        }
        else {
            // With no user id the helper is finished and hidden at once, but mShowAdPicture is
            // still set below, so goToMainActivityDelayed applies the minimum wait.
            mSplashHelper.finishAndHide();
        }

        // 展示了广告图片
        mShowAdPicture = true;
    }

    /**
     * Stores a deep link under the browser-start key. If the intent has a URI, it is stored only
     * when its scheme matches the app's scheme string. If the intent has no URI, a saved
     * WeChat-start URI with that scheme is copied instead. A URI with a different scheme is
     * ignored and the WeChat entry is not checked.
     */
    private void handleSchemeUrl() {
        Uri uri = getIntent().getData();
        TLog.i("SchemeHandler", "welcome handle url " + (uri != null ? uri.toString() : " none "));
        String scheme = getString(StringRes.scheme_key);
        // 只处理相应跳转scheme
        if (uri != null) {
            if (TextUtils.equals(scheme, uri.getScheme())) {
                SplashAdCache.getInstance().putString("KEY_START_APP_FROM_BROWSWER_CONFIG", uri.toString());
            }
        }
        else {//客户端没有存储相应URI，则比对下微信端
            if (SplashAdCache.getInstance().containsKey("KEY_START_APP_FROM_WECHAT_CONFIG")) {
                String pathUri = SplashAdCache.getInstance().getString("KEY_START_APP_FROM_WECHAT_CONFIG");
                if (!TextUtils.isEmpty(pathUri)) {
                    if (TextUtils.equals(scheme, Uri.parse(pathUri).getScheme())) {
                        SplashAdCache.getInstance().putString("KEY_START_APP_FROM_BROWSWER_CONFIG", pathUri);
                    }
                }
            }
        }
    }

    /**
     * Keeps the chat or address that the app was opened with (its launching intent's extras) for
     * the main screen, which opens it (SchemeHandler.handleLaunchExtras).
     */
    private static void keepLaunchExtras(Intent intent) {
        long fromUserID = intent.getLongExtra("fromUserID", -1);
        long toUserID = intent.getLongExtra("toUserID", -1);
        // Each pair is stored only when both values are present, with -1 meaning absent; for
        // example, fromUserID 5 with no toUserID stores nothing.
        if (fromUserID != -1 && toUserID != -1) {
            SplashAdCache.getInstance().putLong("fromUserID", fromUserID);
            SplashAdCache.getInstance().putLong("toUserID", toUserID);
        }
        int gameID = intent.getIntExtra("gameID", -1);
        int accoutID = intent.getIntExtra("accoutID", -1);
        if (gameID != -1 && accoutID != -1) {
            SplashAdCache.getInstance().putInt("gameID", gameID);
            SplashAdCache.getInstance().putInt("accoutID", accoutID);
        }
        String uri = intent.getStringExtra("LAUNCH_JUMP_URI");
        if (!TextUtils.isEmpty(uri)) {
            SplashAdCache.getInstance().putString("LAUNCH_JUMP_URI", uri);
        }
    }

    /**
     * Failure callback registered with LaunchManager.
     */
    private Unit onInitFailed() {
        showLaunchFailure("拉取初始化信息失败，请稍后再打开app尝试");
        return null;
    }

    /**
     * Success callback from LaunchManager. A mobile login whose last login type is 2 requests the
     * skip URL, then opens the mobile page if ServerUrl.mobileUrl is non-empty and area selection
     * otherwise. A mobile login of any other type goes to the main screen after the splash wait,
     * and a non-mobile login goes to area selection.
     */
    private Unit onLoginRequested(Boolean isMobileLogin) {
        PageTracer.begin(TAG);
        AccountStatisticsReporter.reportExtEventAsync("click", "nzwl.login", "0", null);
        if (isMobileLogin) {
            int lastLoginType = SplashAdCache.getInstance().getInt("LAST_LOGIN_TYPE");
            ServerUrl.isMobile = (lastLoginType == 2);

            SelectAreaActivity.loadSavedMobileUrl();
            TLog.d(TAG, "requestMobileUrl isMobile:" + ServerUrl.isMobile + "sMobileURL:" + ServerUrl.mobileUrl);
            if (ServerUrl.isMobile) {
                requestMobileUrl();
                if (!TextUtils.isEmpty(ServerUrl.mobileUrl)) {
                    goToMobileActivity();
                }
                else {
                    goToSelectArea();
                }
            }
            else {
                goToMainActivityDelayed();
            }
        }
        else {
            goToSelectArea();
        }
        return null;
    }

    /**
     * With auto-login, the account is cleared and launching starts over with no message; otherwise
     * the message is shown as a toast and the screen closes.
     */
    private void showLaunchFailure(String message) {
        if (mAutoLogin) {
            AccountHelper.clear();
            mLaunchManager.launch();
        }
        else {
            TGTToast.showToast(WelcomeActivity.this, message, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * RESULT_CANCELED closes the screen with no toast and no report; any code other than OK or
     * CANCELED is a failure and is reported with reportMsg.
     */
    private void onLoginResult(int resultCode, Intent data, String message, String reportMsg) {
        if (resultCode == RESULT_OK) {
            mLaunchManager.onLoginSuccess();
        }
        else if (resultCode == RESULT_CANCELED) {
            // 用户界面异常返回,直接关闭app
            finish();
        }
        else {
            showLaunchFailure(message);
            AccountStatisticsReporter.reportResultEvent20001(0, 0, reportMsg, null);
        }
    }

    private static void recordStartTime() {
        SplashAdCache.getInstance().putLong("WELCOME_PAGE_START_TIME", System.currentTimeMillis());
    }

    /**
     * The request uses SelectAreaActivity's callback, so its response is handled there, not in
     * this class.
     */
    protected void requestMobileUrl() {// 请求跳转地址
        TLog.d(TAG, "requestMobileUrl1:" + ServerUrl.mobileUrl);
        LegacyNetScene getSkipUrlScene = new MobileUrlNetScene();
        getSkipUrlScene.setCallback(SelectAreaActivity.mMobileUrlCallback);
        SceneCenter.getInstance().sendInBackground(getSkipUrlScene);
    }

    public void goToSelectArea() {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        // reSetup passes the auto-login flag on to the next screen.
        intent.putExtra("reSetup", mAutoLogin);
        startActivity(intent);
        finish();
    }

    public void goToMobileActivity() {
        // The stored mobile URL is wrapped by SelectAreaActivity.buildMiloLoginUrl before the page
        // opens.
        MainMobileActivity.openUrl(this, SelectAreaActivity.buildMiloLoginUrl(ServerUrl.mobileUrl), true);
        finish();
    }

    private void goToMainActivity() {
        long now = System.currentTimeMillis();
        // Debounce example: a call at t=1000 that starts MainActivity sets state 1 and time 1000,
        // so a second call at t=1150 returns (150 < 200), while one at t=1250 goes ahead. After an
        // update-only call, which sets state 2, no debounce applies.
        if (mLaunchState == 1 && now - mLastLaunchTime < 200) {
            TLog.d(TAG, "goToMainActivity run frequently!");
            return;
        }
        SharedHolder.instance.mark("WelcomeActivity.goToMainActivity excute");
        ActivityTracker tracker = ActivityTracker.getInstance(this);
        boolean mMainInStack = tracker.isActivityRunning(MainActivity.class.getName());
        // A running MainActivity is not started again; with auto-login it is told through
        // EventCenter to reinitialise its page.
        if (mMainInStack) {
            if (mAutoLogin) {
                EventCenter.getInstance().postEventWithData(EventId.ON_NEED_RE_INIT_MAIN_PAGE, null);
            }
            mLaunchState = 2;
            Log.d(TAG, "update main page because the page exits, mAutoLogin:" + mAutoLogin);
        }
        else {
            Log.d(TAG, "launch main page , mAutoLogin：" + mAutoLogin);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "WelcomeActivity2");
            intent.putExtra("reSetup", mAutoLogin);
            startActivity(intent);
            overridePendingTransition(0, 0);
            mLaunchState = 1;
        }
        mLastLaunchTime = System.currentTimeMillis();
        // The pending action is cleared before it runs so it executes only once; it receives a
        // null view, which openSelectedGame does not use.
        if (mPendingClickListener != null) {
            View.OnClickListener pendingListener = mPendingClickListener;
            mPendingClickListener = null;
            pendingListener.onClick(null);
        }
        finish();
        AccountStatisticsReporter.endTimedEvent20000();
    }

    /**
     * Posts goToMainActivity at once when an ad action is pending, when no ad was shown, or when
     * 2000 ms have passed since onCreate; otherwise it waits out the rest. For example, at 1500 ms
     * after creation with an ad shown, it posts with a 500 ms delay.
     */
    protected void goToMainActivityDelayed() {
        TLog.d(TAG, "goToMainActivity showAdPicture:" + mShowAdPicture);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                goToMainActivity();
            }
        };
        final long nowTime = System.currentTimeMillis();
        SharedHolder.instance.mark("WelcomeActivity.goToMainActivity");
        long timesup = nowTime - mCreateTime;
        TLog.d(TAG, "nowTime - mTime：" + timesup);
        // 展示广告图时至少停留 2 秒
        final long minTime = 2000;
        if (mPendingClickListener != null || timesup >= minTime || !mShowAdPicture) {
            if (mHandler != null) {
                mHandler.post(runnable);
            }
        }
        else {
            long time = minTime - timesup;
            if (mHandler != null) {
                mHandler.postDelayed(runnable, Math.max(0, time));
            }
        }
    }

}
