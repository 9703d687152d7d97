/*
 * Hosts a full-screen web page with a sliding side menu, and drives the download, install and
 * launch of a separate mobile game app for that page. Static entry points reach the activity
 * through the static instance that onResume sets. They parse the package, download URL and market
 * URL, then run the chosen action. Each state change ends in refreshButtonStateInternal, which
 * checks install and file state and calls one named JavaScript function on the current
 * WebViewFragment to switch the page's button. Download callbacks hop to the UI thread, and a
 * finished download is renamed to the fixed APK name that the file check and the installer read.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.AsyncTaskRunner;
import bili.ButtonRegistry;
import bili.DensityUtil;
import bili.DirManager;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.FileHelper;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.LaunchState;
import bili.LayoutIds;
import bili.ViewUtil;
import bili.SdkInitializer;
import bili.HelperUtils;
import bili.SharedHolder;
import bili.SplashAdCache;
import bili.TabItem;
import bili.ViewIds3;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.service.ApkDownloadManager;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragmentMb;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WebViewActivity and supplies its fullscreen flag, its backPressHandler and the
 * applyFullscreen and setupFragment hooks.
 */
public class MainMobileActivity extends WebViewActivity {

    private static final String TAG = "MainMobileActivity";

    /**
     * Set in onResume and cleared in onDestroy only if it still points at this activity, so a
     * newer instance that resumed meanwhile keeps its reference. Every static entry point below
     * dereferences it, so each one needs a resumed activity.
     */
    public static MainMobileActivity instance;

    private boolean menuAdded = false;    // 定义一个变量来跟踪菜单Fragment是否已添加
    private boolean fromSidebar = false;  // 定义一个标志位，用来标记是否通过点击侧边栏进入抽屉

    /**
     * Main-looper handler that carries the delayed menu add and the exit-flag reset; onDestroy
     * drops every callback still queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DrawerLayout drawer;
    private ViewGroup menuContainer;

    private DrawerLayout.DrawerListener drawerListener; // 添加一个字段来持有监听器引用

    // ===================== 移动端下载逻辑相关 =====================
    private boolean downloading = false;
    private boolean downloadPaused = false;
    private boolean downloadComplete = false;
    private boolean appInstalled = false;
    private boolean apkExists = false;
    /**
     * Highest progress seen so far. It starts at -1 so the first report, even 0, passes the
     * strictly-increasing check in onProgress.
     */
    private int downloadProgress = -1;
    /**
     * Every install prompt sent from refreshButtonStateInternal raises this count, but only the
     * openInstallGuideNext branch reads it, and that branch stops once the count exceeds 1.
     */
    private int installPromptCount = 0; // 已发送的安装引导事件次数

    private ApkDownloadManager downloadManager;

    /**
     * Fixed name that the finished download is renamed to. checkApkFile and installApp look only
     * for this name, while the manager writes under downloadFileName.
     */
    private final String finalApkName = "nzmobilegame.apk";
    private final String apkDirName = "/mnzapk";
    private String appPackage = "";
    private String downloadUrl = "";
    private String downloadFileName = "";
    /**
     * Built from appPackage when the object is created; parseParams overwrites it together with
     * the package and the download URL.
     */
    private String marketUrl = "market://details?id=" + appPackage;

    // 退出确认相关
    private boolean exitPending = false;
    /**
     * Posted 2000 ms after the first back press, so a press after that window shows the prompt
     * again instead of exiting.
     */
    private Runnable resetExitTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    /**
     * Reads the isFullscreen extra into the inherited fullscreen flag, which stays false when the
     * extra or the intent is missing. buildIntent always sets the extra to true.
     */
    @Override
    protected void applyFullscreen() {
        // 通过 isFullscreen 参数控制是否全屏
        Intent intent = getIntent();
        if (intent != null) {
            fullscreen = intent.getBooleanExtra("isFullscreen", false);
        }
        if (fullscreen) {
            applyFullscreenWindow();
        }
    }

    /**
     * 设置沉浸式全屏窗口
     */
    protected void applyFullscreenWindow() {
        // Drops the translucent status bar and has the window draw the bar background with color
        // 0, which is fully transparent. It then lays content out behind the bar, so the page
        // fills the screen under the status bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        android.util.Log.d(TAG, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN isFullscreen: " + window.getAttributes().flags);
    }

    @Override
    protected void setupFragment() {
        // Inflates the layout that holds both the web view container and the drawer; it must run
        // before the findViewById calls below.
        setContentView(LayoutIds.activityMainMobile);

        if (fullscreen) {
            hideInternalActionBar();
        }

        WebViewFragment webViewFragment = new WebViewFragment();
        // Every show* method and sendInstallGuide casts backPressHandler to reach the web view, so
        // it must point at the fragment that is on screen.
        backPressHandler = webViewFragment;

        // The add is only queued here, so the fragment's webView may still be null when the first
        // button refresh runs; the show* methods return early in that case.
        getSupportFragmentManager().beginTransaction().add(ViewIds3.webViewContainer, webViewFragment).commitAllowingStateLoss();
        // ===================== 抽屉相关 =====================
        drawer = findViewById(ViewIds3.drawerLayout);
        // If the layout has no drawer, the field stays null and toggleDrawer, closeDrawer and
        // onBackPressed skip their drawer work.
        if (drawer == null) {
            return;
        }
        drawer.setClickable(true);
        menuContainer = findViewById(ViewIds3.slideMenuContainer);
        int deviceFullWidth = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams menuLayoutParams = (DrawerLayout.LayoutParams) menuContainer.getLayoutParams();
        // The menu width is 616/750 of the screen width, computed in integer arithmetic; for
        // example, 1080 px gives 1080*616/750 = 887 px.
        menuLayoutParams.width = deviceFullWidth * 616 / 750;
        menuContainer.setLayoutParams(menuLayoutParams);

        drawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shifts the main content, the drawer's first child, by the opened part of the
                // menu so the content slides along instead of being covered. For example, offset
                // 0.5 on an 887 px menu moves it 443.5 px.
                ViewHelper.setTranslationX(drawer.getChildAt(0), menuContainer.getWidth() * slideOffset);
                // An offset of exactly 1.0 means fully open: the menu fragment gets the visible
                // hint and the selected tab fragment loses it. The 0.0 branch below reverses both
                // and posts ON_SLIDE_CLOSED.
                if (slideOffset == 1.0f) {
                    SlideMenuFirstFragment menuFragment = findMenuFragment();
                    if (menuFragment != null) {
                        menuFragment.setUserVisibleHint(true);
                    }
                    TabItem selectedFragmentInfo = MainFragmentFactory.getInstance().getSelectedFragmentInfo();
                    if (selectedFragmentInfo != null) {
                        BaseContentFragment fragment = selectedFragmentInfo.getFragment();
                        if (fragment != null) {
                            fragment.setUserVisibleHint(false);
                        }
                    }
                    // 侧边栏打开来源
                    Dictionary<Object, Object> properties = new Properties();
                    // Only toggleDrawer sets fromSidebar, so reaching full open without it means
                    // the user dragged the drawer. Clearing it here keeps a later drag from
                    // counting as a click.
                    if (fromSidebar) {
                        fromSidebar = false;
                        // 用户点击侧边栏进入抽屉
                        properties.put("source", "1");
                    } else {
                        // 用户手动拖动抽屉进入
                        properties.put("source", "2");
                    }
                } else if (slideOffset == 0.0f) {
                    // 侧滑菜单收起
                    EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_CLOSED, 0);
                    SlideMenuFirstFragment menuFragment = findMenuFragment();
                    if (menuFragment != null) {
                        menuFragment.setUserVisibleHint(false);
                    }
                    TabItem selectedFragmentInfo = MainFragmentFactory.getInstance().getSelectedFragmentInfo();
                    if (selectedFragmentInfo != null) {
                        BaseContentFragment fragment = selectedFragmentInfo.getFragment();
                        if (fragment != null) {
                            fragment.setUserVisibleHint(true);
                        }
                    }
                }
            }
        };
        // The three listeners are independent, and DrawerLayout notifies each of them for every
        // slide, open and close.
        drawer.addDrawerListener(drawerListener);

        // 抽屉打开事件
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                super.onDrawerOpened(drawerView);
                EventCenter.getInstance().postEventWithData(EventId.ON_MAIN_DRAWER_OPEN, null);
            }
        });

        // 红点差异化提示
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // True once the tip has been cleared during the current opening, so the event fires at
            // most once per opening; onDrawerClosed resets it.
            boolean closed = false;
            // Starts at -1 so the first slide event, at any offset of 0 or more, counts as
            // opening.
            float mLastSlideOffset = -1;

            @Override
            public void onDrawerClosed(View drawerView) {
                closed = false;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (SplashAdCache.getInstance().getBoolean("HAS_RED_POINT_TIPS", false)) {
                    // An offset above the last one means the drawer is moving open, for example
                    // 0.2 after 0.1. Closing movements never clear the tip.
                    if (mLastSlideOffset < slideOffset) { // right open
                        if (!closed) {
                            // Clearing the stored flag means later openings skip this block until
                            // something sets the flag again.
                            SplashAdCache.getInstance().putBoolean("HAS_RED_POINT_TIPS", false);
                            EventCenter.getInstance().postEventId(EventId.ON_SLIDE_MENU_ITEM_MOD);
                            closed = true;
                        }
                    }
                }
                // Updated on every slide, even when no tip is pending, so the direction test
                // always compares against the previous event.
                mLastSlideOffset = slideOffset;
            }
        });

    }

    /**
     * 切换侧边栏的显示/隐藏状态
     */
    public void toggleDrawer() {
        if (drawer != null) {
            // isDrawerVisible is true while the drawer is only partly open, so a tap during a drag
            // closes it.
            if (drawer.isDrawerVisible(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                // Until the delayed addMenuFragment has succeeded there is no menu, so the tap
                // does nothing.
                if (!menuAdded) return;
                drawer.openDrawer(Gravity.START);
                // Refreshes the menu's profile view, and sets fromSidebar so the slide listener
                // reports this opening as a click rather than a drag.
                SlideMenuFirstFragment menuFragment = findMenuFragment();
                if (menuFragment != null) {
                    menuFragment.refreshProfileView();
                }
                // 设置标志位，表示通过点击侧边栏进入抽屉
                fromSidebar = true;
                // 埋点统计
                AccountStatisticsReporter.reportExtEventAsync("click", "nzwl.sidebar", "0", null);
            }
        }
    }

    /**
     * 关闭侧边栏
     */
    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * 查找侧边栏Fragment
     */
    @Nullable
    private SlideMenuFirstFragment findMenuFragment() {
        try {
            // Looks up the tag that addMenuFragment used. A missing fragment, a failed cast or any
            // lookup error all give null, so callers only need a null check.
            return (SlideMenuFirstFragment) getSupportFragmentManager().findFragmentByTag("first_menu");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible drawer takes the back press first; the two-press exit runs only when the
        // drawer is closed.
        if (drawer != null && drawer.isDrawerVisible(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        System.out.println("点击返回键……");
        handleBackExit();
    }

    /**
     * 处理返回退出逻辑
     */
    private void handleBackExit() {
        // A second press inside the 2000 ms window cleans up and then finishes; cleanupAndFinish
        // does not end the activity by itself.
        if (exitPending) {
            // 真正退出
            cleanupAndFinish();
            finish();
        } else {
            exitPending = true;
            // Example: a press at t=0 shows the toast and a press at t=1.5 s exits. If the second
            // press comes at t=2.5 s, the flag has already been reset, so the toast shows again.
            mainHandler.postDelayed(resetExitTask, 2000);
            showToast("再次点击退出");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashAdCache.getInstance().compareAndSetInt("LAST_LOGIN_TYPE", 2);
        scheduleMenuFragment();
        AccountStatisticsReporter.reportExtEventAsync("show", "nzwl.square", "0", null);
        // initFeatures runs before initDownloadManager, so a stored alarm intent is started before
        // the download callbacks are registered.
        initFeatures();
        initDownloadManager();
    }

    private void scheduleMenuFragment() {
        // 延迟一段时间后添加侧边栏Fragment
        Bundle bundle = new Bundle();
        bundle.putInt("slider_enter_type", 2);
        // The 1000 ms delay is queued on mainHandler, so onDestroy drops it if the activity is
        // destroyed first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMenuFragment(bundle, "first_menu");
            }
        }, 1000);
    }

    private void addMenuFragment(Bundle bundle, String tag) {
        android.util.Log.d(TAG, "addMenuFragment");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            SharedHolder.instance.mark("addMenuFragmentMb");
            SlideMenuFirstFragment f = new SlideMenuFirstFragmentMb();
            f.setArguments(bundle);
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            // Uses the tag that findMenuFragment looks up. commitNow runs the replace
            // synchronously, so the fragment exists before its hint is set below.
            beginTransaction.replace(ViewIds3.slideMenuContainer, f, tag);
            beginTransaction.commitNowAllowingStateLoss();
            // The drawer starts closed, so the menu counts as not visible until onDrawerSlide
            // reaches 1.0.
            f.setUserVisibleHint(false);
            // Flushes any other transactions still queued on this manager before the menu is
            // marked as added.
            supportFragmentManager.executePendingTransactions();
            // 标记菜单Fragment已添加
            menuAdded = true;
        } catch (Exception e) {
            // On failure menuAdded stays false, so toggleDrawer never opens the drawer; nothing
            // retries the add.
            TLog.e(TAG, "addMenuFragment error", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on this handler, including the
        // menu add and the exit reset.
        mainHandler.removeCallbacksAndMessages(null);
        // Clears the static reference only if no other instance has replaced it since this one
        // resumed.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    protected void onPlatformAccountSwitch() {
        android.util.Log.d(TAG, "onPlatformAccountSwitch");
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
        android.util.Log.d(TAG, "onPlatformAccountSwitchLogin");
        // 切换账号后，重建WebViewFragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replacing the fragment loads a fresh page after the account switch. backPressHandler
        // then moves to the new fragment so the button pushes reach its web view.
        WebViewFragment webViewFragment = new WebViewFragment();
        fragmentTransaction.replace(ViewIds3.webViewContainer, webViewFragment);
        fragmentTransaction.commitAllowingStateLoss();
        backPressHandler = webViewFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // instance is set before the refresh because the check methods call through it. The
        // refresh uses the delayed-check mode, so an APK already on disk selects the install
        // button.
        instance = this;
        refreshButtonStateInternal(true);
    }

    /**
     * 切换到主界面并选中游戏10012
     */
    public void switchToMainActivity() {
        // Clears the global setup flag and makes the game with the fixed id the current sub game.
        // It then starts MainActivity with no transition animation and finishes this activity.
        LaunchState.needSetup = false;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", "WelcomeActivity2");
        intent.putExtra("reSetup", false);
        GameItem gameItemById = GameManager.getInstance().getGameItemById(10012);
        android.util.Log.d(TAG, "getCurrentGameInfo pcGame:" + gameItemById);
        android.util.Log.d(TAG, "getCurrentGameInfo:" + AccountMgr.getInstance().getCurrentGameInfo());
        AccountMgr.getInstance().setCurrentSubGame(gameItemById, true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void handleAlarmIntent() {
        // Starts the intent stored under this key if there is one, then always clears the key. The
        // stored intent is therefore launched at most once, even if parsing or starting it fails.
        String intentUri = SplashAdCache.getInstance().getString("alarmwebview_intent");
        TLog.d(TAG, "density:" + DensityUtil.getDensity(this));
        TLog.i(TAG, "uri = " + intentUri);
        if (!TextUtils.isEmpty(intentUri)) {
            try {
                // URI_INTENT_SCHEME parses the intent: form that Intent.toUri produces; a
                // malformed string throws and is only printed.
                startActivity(android.content.Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SplashAdCache.getInstance().putStringAsync("alarmwebview_intent", "");
    }

    private void handleNotificationEvent() {
        AsyncTaskRunner.runAsync(new AsyncTaskRunner.AsyncTask2<Object[]>() {
            @Override
            public Object[] run() {
                // Runs as the background part of AsyncTaskRunner. The stored JSON gives the target
                // game id, which optInt turns into 0 when it is missing, and the function to run.
                String jsonStr = SplashAdCache.getInstance().getString("handle_notification_event");
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int gameId = jsonObject.optInt("gameId");
                        final HomePageFunction function = new HomePageFunction(jsonObject);

                        Object[] data = new Object[]{gameId, function};

                        return data;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block clears the key after a success or a parse error alike,
                        // so a broken entry is not tried again.
                        SplashAdCache.getInstance().putString("handle_notification_event", "");
                    }
                }
                // Null or a wrong-length array tells the callback to do nothing.
                return null;
            }
        }, new AsyncTaskRunner.AsyncCallback<Object[]>() {
            @Override
            public void run(Object[] result) {
                if (result == null || result.length != 2) {
                    return;
                }
                int gameId = (int) result[0];
                HomePageFunction function = (HomePageFunction) result[1];
                final GameItem newGame = GameManager.getInstance().getGameItemById(gameId);
                final GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // Both the target game and the current game must resolve; if either is null the
                // event is dropped.
                if (newGame != null && currentGameInfo != null) {
                    // If the target game differs from the current one, a change-game broadcast
                    // goes out first and the function runs 1000 ms later on the GameToolsManager
                    // handler. If it is the same game, the function runs at once.
                    if (gameId != currentGameInfo.f_gameId) {
                        Intent intent = new Intent("change_game_broadcast_action");
                        intent.putExtra("key_change_current_game", newGame.f_gameId);
                        MainMobileActivity.this.sendBroadcast(intent);
                        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ButtonRegistry.handleFunction(
                                    MainMobileActivity.this,
                                    function.getJson(),
                                    newGame);
                            }
                        }, 1000);
                    } else {
                        ButtonRegistry.handleFunction(MainMobileActivity.this,
                            function.getJson(), newGame);
                    }
                }
            }
        });
    }

    private void initFeatures() {
        // Both the stored alarm intent and the stored notification event are consumed on each
        // creation, then reporting is set up with the platform user id.
        handleAlarmIntent();
        handleNotificationEvent();
        // 使用全局单例初始化上报
        SdkInitializer.getInstance().initReport(getApplicationContext(), AccountMgr.getInstance().getPlatformAccountInfo().userId);
    }

    private void initDownloadManager() {
        try {
            // If getInstance returns null or throws, downloadManager stays null.
            // refreshButtonStateInternal then returns early and startDownload shows the not-ready
            // toast.
            this.downloadManager = ApkDownloadManager.getInstance(this);
            if (this.downloadManager != null) {
                this.downloadManager.setCallback(new ApkDownloadManager.ManagerCallback() {

                    @Override
                    public void onPaused() {
                        // Each callback posts its work to the UI thread because the toasts and web
                        // view calls below need it.
                        runOnUiThread(() -> showPaused());
                    }

                    @Override
                    public void onCanceled() {
                        runOnUiThread(() -> showCancelled());
                    }

                    @Override
                    public void onFailed() {
                        runOnUiThread(() -> showFailed());
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Only strictly higher values pass. After startDownload sets the value to
                        // 0, a report of 0 is dropped while 1, 2 and so on go through, and a
                        // second 40 after 40 is ignored.
                        if (MainMobileActivity.this.downloadProgress < progress) {
                            MainMobileActivity.this.downloadProgress = progress;
                            runOnUiThread(() -> updateProgress(progress));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> onDownloadComplete());
                    }

                    private void showPaused() {
                        Toast.makeText(MainMobileActivity.this, "下载已暂停", Toast.LENGTH_SHORT).show();
                        // Paused, cancelled and failed each re-read the manager and files and
                        // redraw the button after the toast.
                        MainMobileActivity.this.refreshButtonState();
                    }

                    private void showCancelled() {
                        Toast.makeText(MainMobileActivity.this, "下载已取消", Toast.LENGTH_SHORT).show();
                        MainMobileActivity.this.refreshButtonState();
                    }

                    private void showFailed() {
                        Toast.makeText(MainMobileActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        MainMobileActivity.this.refreshButtonState();
                    }

                    private void updateProgress(int progress) {
                        MainMobileActivity.this.onDownloadProgress(progress);
                    }

                    private void onDownloadComplete() {
                        Toast.makeText(MainMobileActivity.this, "下载完成", Toast.LENGTH_SHORT).show();

                        // 将下载的文件重命名为 nzmobilegame.apk
                        try {
                            // The manager saved the download under downloadFileName in this
                            // folder. Renaming it to finalApkName is what lets checkApkFile and
                            // installApp find it.
                            java.io.File apkDir = new java.io.File(DirManager.rootDir + apkDirName);
                            java.io.File originalFile = new java.io.File(apkDir, downloadFileName);
                            java.io.File targetFile = new java.io.File(apkDir, finalApkName);

                            // If the downloaded file is missing, nothing further happens, not even
                            // a refresh.
                            if (originalFile.exists()) {
                                // renameTo returns false instead of throwing on failure; the
                                // button is then not refreshed and the file keeps its download
                                // name.
                                if (originalFile.renameTo(targetFile)) {
                                    TLog.d(TAG, "文件重命名成功：" + downloadFileName + " -> " + finalApkName);
                                    // 重命名成功后刷新状态
                                    MainMobileActivity.this.refreshButtonState();
                                } else {
                                    TLog.e(TAG, "文件重命名失败：" + downloadFileName + " -> " + finalApkName);
                                }
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, "文件重命名异常", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            TLog.e(TAG, "初始化下载管理器失败", e);
            Toast.makeText(this, "下载功能初始化失败", Toast.LENGTH_SHORT).show();
        }

    }


    public static void openUrl(Context context, String url, boolean needProxy) {
        // Does nothing when buildIntent returns null, which happens for a null context or an empty
        // url.
        Intent intent = buildIntent(context, url, needProxy, false);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private static Intent buildIntent(Context context, String url, boolean needProxy, boolean openUrlOnly) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, MainMobileActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("isBack", true);
        intent.putExtra("isInViewPager", false);
        intent.putExtra("isOpenUrlOnly", openUrlOnly);
        // applyFullscreen reads this back, so every activity opened through openUrl is fullscreen.
        intent.putExtra("isFullscreen", true);

        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (needProxy) {
            // The flag is added only when true, so for other calls the extra is absent rather than
            // false.
            intent.putExtra("NEED_PROXY", true);
        }
        return intent;
    }

    /**
     * 清理资源并结束Activity
     */
    private void cleanupAndFinish() {
        // Removes queued messages with what = 1 from the GameToolsManager handler and clears the
        // temporary directory; handleBackExit calls finish afterwards.
        GameToolsManager.getInstance().getMainHandler().removeMessages(1);
        DirManager.clearTempDir();
    }

    /**
     * 将参数JSON字符串解析并更新相关变量
     * 参数格式为: ["package_name", "download_url", "market_url"]
     *
     * @param params JSON格式的参数字符串
     */
    private void parseParams(String params) {
        // Null or empty params leave every field unchanged.
        if (TextUtils.isEmpty(params)) return;
        try {
            JSONArray paramsArray = new JSONArray(params);
            // An array with fewer than three entries is ignored as a whole, so the package, URL
            // and market link are always updated together.
            if (paramsArray.length() >= 3) {
                instance.appPackage = paramsArray.optString(0, "com.tencent.tmgp.dfm");
                // 直接使用传递过来的下载链接
                instance.downloadUrl = paramsArray.optString(1, "https://apk.example/apk/app-release.apk");
                // The fallback link is built from the package read just above.
                instance.marketUrl = paramsArray.optString(2, "market://details?id=" + instance.appPackage);

                // The file name is everything after the last slash; for example,
                // .../dl/game_v2.apk gives game_v2.apk. With no slash, lastIndexOf returns -1 and
                // the whole URL is used.
                instance.downloadFileName = instance.downloadUrl.substring(instance.downloadUrl.lastIndexOf("/") + 1);

                android.util.Log.d(TAG, "Updated variables - APP_PACKAGE: " + instance.appPackage + ", TEST_APK_URL: " + instance.downloadUrl + ", DOWNLOAD_APK: " + instance.downloadFileName + ", MARKET_URL: " + instance.marketUrl);
            }
        } catch (JSONException e) {
            android.util.Log.e(TAG, "Failed to parse params JSON: " + params, e);
        }
    }

    /**
     * 获取移动端包状态
     * 返回JSON格式：{"isAppInstalled":"0/1","isApkFileExists":"0/1"}
     *
     * @return JSON格式的包状态字符串
     */
    public static String getPackageState() {
        // 重新检查应用安装状态和APK文件状态以确保数据准确

        instance.checkAppInstalled();

        // Re-runs both checks so the answer reflects the package manager and the disk now, not the
        // last refresh. It needs instance to be set.
        instance.checkApkFile();

        try {
            JSONObject packageState = new JSONObject();
            // 根据实际的检查结果设置正确的状态值
            packageState.put("isAppInstalled", instance.appInstalled ? "1" : "0");
            // The values are the strings 1 and 0, not JSON booleans. For example, an APK on disk
            // with no app installed gives isAppInstalled 0 and isApkFileExists 1.
            packageState.put("isApkFileExists", instance.apkExists ? "1" : "0");
            return packageState.toString();
        } catch (JSONException e) {
            TLog.e(TAG, "getMnzPackageState JSON异常", e);
            // The fallback reports neither an installed app nor an APK file.
            return "{\"isAppInstalled\":\"0\",\"isApkFileExists\":\"0\"}";
        }
    }

    /**
     * 刷新按钮状态
     * 用于在按钮点击后重置按钮状态
     */
    private void refreshButtonState() {
        // Non-delayed mode: an APK left on disk does not select the install button by itself. Only
        // an installed app or a completed download changes the choice.
        refreshButtonStateInternal(false);
    }

    /**
     * 刷新按钮状态（可根据已存在的APK文件判断，并限制安装引导次数）
     *
     * @param delayApkCheck 是否根据已存在的APK文件判断
     */
    private void refreshButtonStateInternal(boolean delayApkCheck) {
        // Without a manager nothing is checked or pushed, so the page keeps whatever button it
        // had.
        if (downloadManager == null) {
            return;
        }
        // 检查应用安装状态
        checkAppInstalled();
        // 检查APK文件状态
        checkApkFile();
        // The manager's live state overwrites the flags that startDownload set, so the manager
        // decides the button here.
        this.downloading = downloadManager != null && downloadManager.isDownloading();
        this.downloadPaused = downloadManager != null && downloadManager.isPaused();
        this.downloadComplete = downloadManager != null && downloadManager.isCompleted();
        // 根据实际状态决定显示哪个按钮
        try {
            // The first match wins: an installed app gives start; an APK on disk in delayed mode,
            // or a completed download, gives install. Then downloading gives progress and paused
            // gives continue. Otherwise special games get start and the rest get download.
            if (appInstalled) {
                showStartButton();
            } else if ((delayApkCheck && apkExists) || downloadComplete) {
                showInstallButton();
                // 非延迟检查且下载完成时，发送openInstallGuide事件
                if (!delayApkCheck && downloadComplete) {
                    // Sent on every non-delayed refresh that finds a completed download, for
                    // example each callback-driven refresh after completion; each one also raises
                    // the counter.
                    showInstallGuide();
                    installPromptCount++;
                }
                // 延迟检查APK且文件存在时，计数不超过1才发送openInstallGuideNext事件
                if (delayApkCheck && apkExists && installPromptCount <= 1) {
                    // With the counter at 0 or 1 this sends openInstallGuideNext. Starting from 0,
                    // it fires on two refreshes and then stops, and prompts sent by the branch
                    // above also count toward the limit.
                    sendInstallGuide(false);
                    installPromptCount++;
                }
            } else if (downloading) {
                // The progress value comes from the manager, not from the downloadProgress field.
                showProgressButton(downloadManager != null ? downloadManager.getProgress() : 0);
            } else if (downloadPaused) {
                showContinueButton();
            } else {
                if (GameToolsManager.getInstance().isSpecialGame()) {
                    showStartButton();
                } else {
                    showDownloadButton();
                }
            }
        } catch (Exception e) {
            // Any exception while choosing falls back to the same start-or-download split as the
            // last branch.
            TLog.e(TAG, "检查APK状态失败", e);
            // 异常时按游戏类型显示启动或下载按钮
            if (GameToolsManager.getInstance().isSpecialGame()) {
                showStartButton();
            } else {
                showDownloadButton();
            }
        }
    }

    /**
     * 检查APK文件是否存在
     */
    private void checkApkFile() {
        try {
            File apkDir = new File(DirManager.rootDir + apkDirName);
            File apkFile = new File(apkDir, finalApkName);
            // A file of 1024 bytes or less counts as absent, for example a 0-byte leftover. On an
            // exception apkExists keeps its previous value.
            apkExists = apkFile.exists() && apkFile.length() > 1024;
        } catch (Exception e) {
            TLog.e(TAG, "检查APK文件失败", e);
        }
    }

    /**
     * 检查应用是否已安装
     */
    private void checkAppInstalled() {
        try {
            boolean installed = false;

            // 方法1: 使用PackageManager直接检查包名
            try {
                // Three checks run in turn, each only if the earlier ones found nothing: package
                // info, then the launch intent, then a reflective isAppInstalled(String) on
                // ViewUtil.
                instance.getPackageManager().getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
                installed = true;
                TLog.d(TAG, "应用已安装（通过getPackageInfo确认）- 包名: " + appPackage);
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
                TLog.d(TAG, "应用未安装（通过getPackageInfo确认）- 包名: " + appPackage);
            }

            // 方法2: 如果方法1失败，尝试使用Intent检查（作为备选方案）
            if (!installed) {
                // The app counts as installed when HelperUtils returns a non-null intent for the
                // package.
                Intent intent = HelperUtils.getLaunchIntent(instance.getPackageManager(), appPackage, "com.tencent.gamehelper.webview.MainMobileActivity.checkApkInstall");
                installed = (intent != null);
                if (installed) {
                    TLog.d(TAG, "应用已安装（通过getLaunchIntentForPackage确认）- 包名: " + appPackage);
                }
            }

            // 方法3: 使用ProcessUtil类进行兜底检测（如果方法可用的话）
            if (!installed) {
                try {
                    // 通过反射调用ProcessUtil.isAppInstalled方法
                    Method isAppInstalledMethod = ViewUtil.class.getMethod("isAppInstalled", String.class);
                    // getMethod finds only public methods, and invoke with a null receiver works
                    // only for a static one. Any failure, including a missing method, is caught
                    // and this check is skipped.
                    Object result = isAppInstalledMethod.invoke(null, appPackage);
                    // A result that is not a Boolean leaves installed false.
                    if (result instanceof Boolean) {
                        installed = (Boolean) result;
                        if (installed) {
                            TLog.d(TAG, "应用已安装（通过ProcessUtil确认）- 包名: " + appPackage);
                        }
                    }
                } catch (Exception e) {
                    // ProcessUtil调用失败，忽略这个检查方法
                    TLog.d(TAG, "ProcessUtil不可用，跳过此检查方法");
                }
            }

            // The field is written only here, after all three checks; if an exception escapes
            // them, the handler below sets it instead.
            appInstalled = installed;
            TLog.d(TAG, "最终应用安装状态 - 包名: " + appPackage + ", 已安装: " + appInstalled);

        } catch (Exception e) {
            TLog.e(TAG, "检查应用安装状态失败", e);
            // 异常时尝试最简单的检查方法
            try {
                // The fallback repeats only the launch-intent check and sets false if that throws
                // as well.
                Intent intent = HelperUtils.getLaunchIntent(getPackageManager(), appPackage, "com.tencent.gamehelper.webview.MainMobileActivity.checkApkInstall");
                appInstalled = (intent != null);
            } catch (Exception fallbackException) {
                appInstalled = false;
                TLog.e(TAG, "备用检查方法也失败", fallbackException);
            }
        }
    }

    /**
     * 显示开始按钮
     */
    private void showStartButton() {
        // The show* methods share one pattern. They skip when backPressHandler is not a
        // WebViewFragment or its webView is still null; otherwise they post the JavaScript call to
        // the UI thread.
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushStartButtonState(fragment));
        }
    }

    /**
     * 显示下载按钮
     */
    private void showDownloadButton() {
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushDownloadButtonState(fragment));
        }
    }

    /**
     * 显示继续按钮
     */
    private void showContinueButton() {
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushContinueButtonState(fragment));
        }
    }

    /**
     * 显示安装按钮
     */
    private void showInstallButton() {
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushInstallButtonState(fragment));
        }
    }

    /**
     * 显示安装引导页面
     */
    private void showInstallGuide() {
        sendInstallGuide(true);
    }

    /**
     * 发送安装引导事件
     *
     * @param isOpenInstallGuide 是否为首次安装引导
     */
    private void sendInstallGuide(boolean isOpenInstallGuide) {
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            // true selects openInstallGuide, used after a completed download and by
            // onClickInstall. false selects openInstallGuideNext, used for an APK already on disk.
            final String event = isOpenInstallGuide ? "openInstallGuide" : "openInstallGuideNext";
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushGuideState(fragment, event));
        }
    }

    /**
     * 显示进度按钮
     */
    private void showProgressButton(int progress) {
        if (backPressHandler instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) backPressHandler;
            if (fragment.webView == null) {
                return;
            }
            runOnUiThread(() -> pushProgressState(fragment, progress));
        }
    }

    /**
     * 启动应用
     */
    private void launchApp() {
        TLog.d(TAG, "startApp");

        try {
            // NEW_TASK starts the game in its own task. A null intent means there is no launch
            // entry for the package, which is reported as not installed.
            Intent launchIntent = HelperUtils.getLaunchIntent(getPackageManager(), appPackage, "com.tencent.gamehelper.webview.MainMobileActivity.startApp");
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
                Toast.makeText(this, "正在启动应用...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "应用未安装，请先安装应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            TLog.e(TAG, "启动应用失败", e);
            Toast.makeText(this, "启动失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 安装应用
     */
    private void installApp() {
        TLog.d(TAG, "installApp");

        try {
            // 检查是否有安装权限
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                // 没有安装权限，引导用户开启
                showInstallPermissionDialog();
                // The dialog handles the missing permission; installing again needs a new
                // onStartInstall call.
                return;
            }
            // 使用标准安装方法 - 使用已重命名的文件名
            String apkFilePath = DirManager.rootDir + apkDirName + "/" + finalApkName;
            // Installs the renamed file under finalApkName, so an APK that still has its download
            // name is not picked up here.
            FileHelper.installApk(this, FileUtil.getFileProviderAuthority(this), apkFilePath);
            Toast.makeText(this, "正在安装应用...", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            TLog.e(TAG, "安装应用权限不足", e);
            // A SecurityException on O and later leads to the settings dialog; earlier versions
            // get a toast about unknown sources.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Android 8.0+ 引导用户开启安装权限
                showInstallPermissionDialog();
            } else {
                // Android 8.0以下引导用户开启未知来源
                Toast.makeText(this, "安装应用需要开启未知来源权限，请在系统设置中开启", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any other failure shows its message and then starts a download again through
            // startDownload.
            TLog.e(TAG, "安装应用失败", e);
            Toast.makeText(this, "安装失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            // 如果安装失败，尝试重新下载
            instance.startDownload();
        }
    }

    /**
     * 显示安装权限对话框
     */
    private void showInstallPermissionDialog() {
        // Not cancelable, so the dialog closes only through the settings button or the cancel
        // button.
        new android.app.AlertDialog.Builder(this).setTitle("安装权限提示").setMessage("安装应用需要开启\"安装未知应用\"权限，请前往系统设置开启权限").setPositiveButton("前往设置", (dialog, which) -> openUnknownSourceSettings()).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(this, "安装已取消", Toast.LENGTH_SHORT).show();
        }).setCancelable(false).show();
    }

    /**
     * 跳转到应用商店
     */
    private void goToAppStore() {
        android.util.Log.d(TAG, "goToAppStore");

        try {
            // marketUrl comes from parseParams; a link that fails to parse or that no app handles
            // ends in the toast.
            Uri uri = Uri.parse(marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            android.util.Log.e(TAG, "跳转应用商店失败", e);
            Toast.makeText(this, "无法跳转到应用商店，请检查是否安装了应用商店应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动下载
     */
    private void startDownload() {
        // The checks run in order. No manager gives a toast; an active download does nothing; a
        // paused one is resumed. A completed one is redrawn if its file exists, otherwise it is
        // reset and a new download starts.
        try {
            // 再次检查下载管理器状态
            if (downloadManager == null) {
                TLog.e(TAG, "下载管理器未初始化");
                Toast.makeText(this, "下载功能未就绪", Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查当前下载状态
            if (downloadManager.isDownloading()) {
                TLog.d(TAG, "已有正在进行的下载任务");
                return;
            }

            // 检查是否是暂停状态的下载
            if (downloadManager.isPaused()) {
                TLog.d(TAG, "恢复已暂停的下载");
                resumeDownload();
                return;
            }

            // 检查是否已下载完成
            if (downloadManager.isCompleted()) {
                File apkDir = new File(DirManager.rootDir + apkDirName);
                // Looks for the file under downloadFileName, the name the manager writes.
                File downloadFile = new File(apkDir, downloadFileName);

                // 如果文件存在，直接显示安装按钮
                if (downloadFile.exists()) {
                    TLog.d(TAG, "下载已完成且文件存在，直接显示安装按钮");
                    runOnUiThread(() -> refreshButtonState());
                    return;
                } else {
                    TLog.d(TAG, "下载已完成但文件不存在，重置状态重新下载");
                    // After the reset, control falls through and the download starts again into
                    // the same path.
                    downloadManager.resetDownload();
                }
            }

            // 准备下载文件路径
            File apkDir = new File(DirManager.rootDir + apkDirName);
            if (!apkDir.exists()) {
                // Creates the folder and any missing parents before the manager writes into it.
                apkDir.mkdirs();
            }

            String apkFilePath = new File(apkDir, downloadFileName).getAbsolutePath();

            // 更新状态为下载中
            downloading = true;
            downloadPaused = false;
            downloadComplete = false;
            // The local flags become downloading at 0% before the manager starts. The refresh
            // below then re-reads the manager's own state.
            downloadProgress = 0;

            // 重置进度，开始新的下载
            downloadManager.startDownload(downloadUrl, apkFilePath);

            // 刷新按钮状态
            runOnUiThread(() -> refreshButtonState());

            TLog.d(TAG, "开始新的下载任务");

        } catch (Exception e) {
            TLog.e(TAG, "开始下载失败", e);
            Toast.makeText(this, "开始下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();

            // 异常时重置下载状态
            downloading = false;
            // On failure only the downloading flag is reset before the button is redrawn from the
            // manager's state.
            runOnUiThread(() -> refreshButtonState());
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        try {
            if (downloadManager != null) {
                // Cancels first so the manager stops writing, then deletes the partial file under
                // its download name, then resets the manager. A failed delete is logged and does
                // not stop the reset.
                downloadManager.cancelDownload();

                // 删除已下载的APK文件
                try {
                    File apkDir = new File(DirManager.rootDir + apkDirName);
                    File downloadFile = new File(apkDir, downloadFileName);
                    if (downloadFile.exists()) {
                        boolean deleted = downloadFile.delete();
                        if (deleted) {
                            TLog.d(TAG, "取消下载后成功删除APK文件: " + downloadFile.getAbsolutePath());
                        } else {
                            TLog.e(TAG, "取消下载后删除APK文件失败: " + downloadFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "删除APK文件异常", e);
                }

                downloadManager.resetDownload();
            }
        } catch (Exception e) {
            TLog.e(TAG, "取消下载失败", e);
            Toast.makeText(this, "取消下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停下载
     */
    private void pauseDownload() {
        try {
            // Only a running download is paused; otherwise the call does nothing.
            if (downloadManager != null && downloadManager.isDownloading()) {
                downloadManager.pauseDownload();
                runOnUiThread(() -> refreshButtonState());
            }
        } catch (Exception e) {
            TLog.e(TAG, "暂停下载失败", e);
            Toast.makeText(this, "暂停下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 恢复下载
     */
    private void resumeDownload() {
        try {
            if (downloadManager != null && downloadManager.isPaused()) {
                // The progress is read from the manager and drawn before resuming. For example, a
                // download paused at 60 shows 60 at once, and onProgress then passes only values
                // above 60.
                instance.downloadProgress = downloadManager.getProgress();
                runOnUiThread(() -> refreshProgress());
                downloadManager.resumeDownload();
                runOnUiThread(() -> refreshButtonState());
            }
        } catch (Exception e) {
            TLog.e(TAG, "继续下载失败", e);
            Toast.makeText(this, "继续下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新进度显示
     */
    private void refreshProgress() {
        // Redraws from the stored highest progress through onDownloadProgress, which may also
        // trigger a full refresh.
        onDownloadProgress(instance.downloadProgress);
    }

    /**
     * 更新进度按钮，并在整5%、开始和完成时刷新按钮状态
     */
    private void onDownloadProgress(int progress) {
        showProgressButton(progress);
        // A value divisible by 5 also triggers a full refresh: 35 and 100 refresh, while 37 only
        // moves the progress button.
        if (progress % 5 == 0 || progress == 0 || progress == 100) {
            refreshButtonState();
        }
    }

    /**
     * 在UI线程上刷新按钮状态（包含已存在APK的判断）
     */
    private static void refreshButtonStateAsync() {
        // Static so the lambda in refreshButtonStateFromParams needs no receiver. It runs on
        // whatever thread calls it, which is the UI thread through runOnUiThread.
        instance.refreshButtonStateInternal(true);
    }

    /**
     * open install settings (Android 8.0+ style)
     */
    private void openUnknownSourceSettings() {
        try {
            // 尝试跳转到具体的"安装未知应用"设置页面
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On O and later this opens the per-app page for installing unknown apps; earlier
                // versions get the app details page. Both target this app's own package.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                // 早期版本回退到应用详情页面
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }

            Toast.makeText(this, "请在设置中开启\"安装未知应用\"权限", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            TLog.e(TAG, "跳转到设置页面失败", e);
            Toast.makeText(this, "无法打开设置页面，请手动在系统设置中开启安装未知应用权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 推送开始按钮状态
     */
    private static void pushStartButtonState(WebViewFragment fragment) {
        // 开始按钮
        WebViewRoleHelper.callJsFunction(fragment.webView, "showStartButton", "");
    }

    /**
     * 推送下载按钮状态
     */
    private static void pushDownloadButtonState(WebViewFragment fragment) {
        // 下载按钮
        WebViewRoleHelper.callJsFunction(fragment.webView, "showDownloadButton", "");
    }

    /**
     * 推送继续按钮状态
     */
    private static void pushContinueButtonState(WebViewFragment fragment) {
        // 继续下载按钮
        WebViewRoleHelper.callJsFunction(fragment.webView, "showContinueButton", "");
    }

    /**
     * 推送安装按钮状态
     */
    private static void pushInstallButtonState(WebViewFragment fragment) {
        // 安装按钮
        WebViewRoleHelper.callJsFunction(fragment.webView, "showInstallButton", "");
    }

    /**
     * 推送安装引导状态
     */
    private static void pushGuideState(WebViewFragment fragment, String event) {
        // 安装引导事件
        WebViewRoleHelper.callJsFunction(fragment.webView, event, "");
    }

    /**
     * 推送进度按钮状态
     */
    private static void pushProgressState(WebViewFragment fragment, int progress) {
        // Each push method calls a page function named after its state with an empty argument.
        // This one passes the progress as a decimal string instead, for example 42 as "42".
        WebViewRoleHelper.callJsFunction(fragment.webView, "showProgressButton", String.valueOf(progress));
    }

    // ===================== 对外暴露的点击与安装启动入口 =====================

    public static void onClickDownloadResume() {
        android.util.Log.d(TAG, "onClickMnzDownloadResume");
        // Acts only when the manager reports a paused download.
        instance.resumeDownload();
    }

    public static void onClickDownloadPause() {
        android.util.Log.d(TAG, "onClickMnzDownloadPause");
        // Acts only when the manager reports a running download.
        instance.pauseDownload();
    }

    public static void onClickDownloadCancel() {
        android.util.Log.d(TAG, "onClickMnzDownloadCancel");
        // Cancel deletes the partial file and resets the manager, but does not redraw the button.
        instance.cancelDownload();
    }

    public static void onClickStart(String params) {
        android.util.Log.d(TAG, "onClickMnzStart params: " + params);
        // The params are applied before the checks, so the checks use the package and file name
        // just received.
        instance.parseParams(params);
        instance.checkAppInstalled();
        instance.checkApkFile();
        // An installed app is launched. Otherwise special games go to the market; other games get
        // the openInstallGuideNext prompt if an APK is on disk, or else a download starts.
        if (instance.appInstalled) {
            instance.launchApp();
        } else {
            if (GameToolsManager.getInstance().isSpecialGame()) {
                // 特殊游戏打开应用市场
                instance.goToAppStore();
            } else {
                if (instance.apkExists) {
                    instance.sendInstallGuide(false);
                } else {
                    instance.startDownload();
                }
            }
        }
    }

    // 打开安装指引
    public static void onClickInstall() {
        android.util.Log.d(TAG, "onClickMnzInstall");
        // Always sends the openInstallGuide event, without changing the prompt counter.
        instance.showInstallGuide();
    }

    // 用户选择开始安装
    public static void onStartInstall() {
        android.util.Log.d(TAG, "onStartMnzInstall");
        // installApp checks the install permission first and may show the settings dialog instead
        // of installing.
        instance.installApp();
    }

    /**
     * 刷新按钮状态
     * 在按钮点击后重置按钮状态，以便用户再次点击
     *
     * @param params JSON格式的参数字符串，格式为: ["package_name", "download_url", "market_url"]
     */
    public static void refreshButtonStateFromParams(String params) {
        android.util.Log.d(TAG, "refreshMnzButtonState params: " + params);
        // 使用参数更新相关变量
        instance.parseParams(params);
        // Posted to the UI thread in delayed-check mode, like onResume, so an APK already on disk
        // selects the install button.
        instance.runOnUiThread(() -> refreshButtonStateAsync());
    }

}
