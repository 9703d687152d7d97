/*
 * Sets up the application process at start: it records launch stages on a shared timer, works out
 * which process it runs in and initializes only what that process needs. The guide process, the
 * :xg_service_v3 process and the heap-analysis process leave onCreate early. The sandbox process
 * leaves after a short set-up. The main process goes on to crash reporting, image loading,
 * analytics, managers, networking, services and a provider that fills common request parameters
 * with device, network and account fields. Activity lifecycle callbacks count resumed activities
 * and, after a 500 ms delay, move the shared appState between foreground and background, which
 * adjusts the IM client's log level or disconnects it.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import bili.IMClient;
import bili.ModuleLoader;
import bili.LoginServiceHandler;
import bili.SdkInitializer;
import bili.DirManager;
import bili.StringRes;
import bili.NoOpImpl;
import bili.CommonParams;
import bili.KeyValueStore;
import bili.SkinManager;
import bili.ChromeVersion;
import bili.PermissionHelper;
import bili.AppInitializer;
import bili.IqooSecureChecker;
import bili.SkinLoader;
import bili.Marker6;
import bili.AccountHelper;
import bili.NetConfig;
import bili.GameToolsManager;
import bili.ImageMonitor;
import bili.Measurable;
import bili.StatsConfig;
import bili.ReportTimer;
import bili.LaunchTimer;
import bili.ImageLoader;
import bili.SharedHolder;
import bili.ProcessHelper;
import bili.PreloadHelper;
import bili.DelegatingLogger;
import bili.ActivityUtils;
import bili.AppConfig;
import bili.ShareService;
import bili.ImageLoaderConfig;
import bili.ImageListener;
import bili.SkinUtils;
import bili.SplashAdCache;
import bili.DeviceInfoHolder;
import bili.DeviceInfoCache;
import bili.VersionUtils;
import bili.AppContextHolder;
import bili.UiThreadExecutor;
import bili.MmkvPrefs;
import bili.AppConfig2;
import bili.Navigator;
import bili.SceneCenter;
import bili.GlobalRegistry;
import bili.ReportStatusScene;
import bili.ServerUrl;
import bili.DeviceInfoHelper;
import bili.StartupHelper;
import bili.AppInitializer2;
import bili.ActivityPageTracker;
import bili.SkinResourceProvider;
import bili.ViewPagerConsts;
import bili.BibleEntityManagerFactory;
import bili.AppSetupFacade;
import bili.CrashLogger;
import bili.VersionProvider;
import bili.AccountStatisticsReporter;

import com.ace.gshell.AceApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.leakcanary.leakreport.LeakReport;
import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.zhiyun.sdk.AccessReporter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.mars.xlog.Xlog;
import com.tencent.settings.teenmode.TeenModeManager;
import com.tencent.skin.SkinThemeManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends AceApplication {
    static {
        // Created in the static initializer so the timer exists before attachBaseContext, which
        // runs before onCreate and already records marks on it.
        SharedHolder.instance = new LaunchTimer("AppLaunch", "");
    }

    public static final boolean isDebug = AppConfig.pushEnabled;
    private static MainApplication instance;
    private static Context appContext;
    /**
     * Starts as RefWatcher.DISABLED and is replaced in onCreate only when both the log and debug
     * flags are on and the stored leak switch is not off.
     */
    private static RefWatcher refWatcher = RefWatcher.DISABLED;

    public static long launchTime;
    /**
     * Set on the first resumed activity so the account status report is sent once per foreground
     * stretch; cleared in onActivityStopped when the activity that paused last stops.
     */
    public static boolean accountChecked = false;
    /**
     * Short class name of the activity that resumed last, or empty once the activity that paused
     * last has stopped.
     */
    public static String currentActivityName = "";
    public static boolean enableQuic = true;
    public static int buildNumber = 196;
    /**
     * Hash code of the activity that paused last; reset to -1 on every resume, so
     * onActivityStopped only acts when no activity resumed after that pause.
     */
    private int lastActivityHashCode = -1;
    public static long createTime = System.currentTimeMillis();
    public static boolean initialized = false;
    private static final int APP_STATE_FOREGROUND = 0x01;
    private static final int APP_STATE_BACKGROUND = 0x02;
    /**
     * 0 means no transition has been seen yet; afterwards it holds APP_STATE_FOREGROUND or
     * APP_STATE_BACKGROUND, written only by the two enter methods.
     */
    private static volatile int appState = 0x0;
    public static volatile long startTime;
    /**
     * Assigned only in the sandbox-process branch of onCreate, so it stays null in every other
     * process.
     */
    public volatile ProcessHelper processHelper;

    /**
     * Starts access reporting keyed by the current game id, where a missing or non-positive id
     * falls back to 999. The reporter is configured with a count limit of 5, an interval of 30 000
     * ms and a sample rate of 0.5.
     */
    private void initAnalytics() {
        int gameId = GameToolsManager.getInstance().getGameId();
        if (gameId <= 0) gameId = 999;
        AccessReporter.initialize(this,
                new StatsConfig.Builder()
                        .setAppId(gameId)
                        .setCountLimit(5)
                        .setInterval(30 * 1000L)
                        .setSampleRate(0.5f)
                        .build());
    }

    /**
     * True only between a run of onEnterForeground and the next onEnterBackground; the initial
     * state 0 counts as not foreground.
     */
    public static boolean isForeground() {
        return appState == 0x01;
    }

    /**
     * On devices where IqooSecureChecker reports support, stores whether overlays may be drawn as
     * 1 or 0. The IM log level is set only on a real transition, from the initial state or from
     * background, so repeated resumes do not set it again.
     */
    private void onEnterForeground() {
        if (IqooSecureChecker.isIqooSecureSupported()){
            boolean canDrawOverlays= PermissionHelper.canDrawOverlays(this);
            SplashAdCache.getInstance().compareAndSetInt("vivo_floating_window_perm_enable", canDrawOverlays ? 1 : 0);
        }
        if (appState == 0x0 || appState == APP_STATE_BACKGROUND) {
            IMClient.getInstance().setLogLevel(0);
        }
        appState = APP_STATE_FOREGROUND;
    }

    /**
     * Disconnects the IM client only when leaving the foreground or the initial state. A second
     * call while already in background, such as the trim-memory callback after the delayed pause
     * check, skips the disconnect.
     */
    private void onEnterBackground() {
        if (appState == APP_STATE_FOREGROUND || appState == 0x0) {
            IMClient.getInstance().disconnect();
        }
        appState = APP_STATE_BACKGROUND;
    }

    //初始化腾讯bugly
    private void initCrashReport() {
        // Any call from another process, including the sandbox branch through recordStartTime,
        // returns here without configuring the reporter.
        if (!ActivityUtils.isMainProcess(appContext)) {
            return;
        }
        // Start time, used to log how long the set-up took when the test-server flag is on.
        long timeMillis = System.currentTimeMillis();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Uploading is enabled only when the current process name equals the package name.
        userStrategy.setUploadProcess(TextUtils.equals(ActivityUtils.getProcessName(this), this.getPackageName()));
        userStrategy.setAppChannel(GameToolsManager.getInstance().getChannel());
        userStrategy.setDeviceID(DeviceInfoHelper.getDeviceUuid(appContext));
        userStrategy.setAppVersion(VersionUtils.getVersionDisplayName(appContext));
        // The callback collects crash details into an ordered map. Each optional extra sits in its
        // own try block, so a failure reading one of them still leaves the other keys in place and
        // the map is still returned.
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                final Map<String, String> map = new LinkedHashMap<>();
                // Concatenating with an empty string turns a null argument into the text "null",
                // so these four entries never hold a null value.
                map.put("crashType", "" + crashType);
                map.put("errorType", "" + errorType);
                map.put("errorMessage", "" + errorMessage);
                map.put("errorStack", "" + errorStack);
                try {
                    String crashExtraMessage = WebView.getCrashExtraMessage(appContext);
                    map.put("TbsCrashExtraMessage", "" + crashExtraMessage);
                } catch (Throwable ignore) {
                }
                {
                    String memoryInfo = DeviceInfoHolder.dumpMemoryInfo();
                    map.put("memoryInfo", memoryInfo);
                }
                try {
                    String processName = ActivityUtils.getProcessName(appContext);
                    map.put("processName", processName);
                } catch (Throwable ignore) {
                }
                try {
                    String threadName = Thread.currentThread().getName();
                    map.put("threadName", threadName);
                } catch (Throwable ignore) {
                }
                // The same map is written as text to the local crash log before it is handed back
                // to the reporter.
                String content = map.toString();
                CrashLogger.write(content);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                TLog.d("MainApplication", "onCrashHandle:" + String.format("crashType=%d errorType=%s errorMessage=%s", crashType, errorType, errorMessage));
                TLog.e("onCrashHandle:", errorStack);
                return null;
            }
        });
        // User data is tagged in two guarded groups, so a failure reading version info does not
        // stop the ABI lists from being tagged.
        try {
            CrashReport.putUserData(this, "versionCode", "" + DeviceInfoHolder.getInstance().getVersionCode());
            CrashReport.putUserData(this, "localTinkerId", getLocalTinkerId());
            CrashReport.putUserData(this, "CronetVersion", "" + ChromeVersion.getVersion());
        } catch (Exception ex) {
        }
        try {
            CrashReport.putUserData(this, "ABIS", Arrays.toString(Build.SUPPORTED_ABIS));
            CrashReport.putUserData(this, "32ABIS", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
            CrashReport.putUserData(this, "64ABIS", Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));
        } catch (Exception e) {
        }

        // The test-server flag picks the app key and turns on the reporter's debug mode.
        boolean isDebug = ServerUrl.isTest;
        String buglyAppKey = !isDebug ? AppConfig.buglyAppId : "YOUR_BUGLY_APP_ID";
        CrashReport.initCrashReport(this, buglyAppKey, isDebug, userStrategy);
        // Development-device marking comes from a stored switch and is false when the switch was
        // never set.
        CrashReport.setIsDevelopmentDevice(this, SplashAdCache.getInstance().getBoolean("IS_BUGLY_DEV_DEVICE", false));
        boolean nativeReport = false;
        {
            // Native crash reporting stays on only when the stored switch nativeReport is 1 and
            // this device's bucket is within nativeReportPercent; otherwise it is closed.
            nativeReport = MmkvPrefs.getDefault().getIntOr("nativeReport", 0) == 1;
            int percent = MmkvPrefs.getDefault().getIntOr("nativeReportPercent", 0);
            int anInt = MmkvPrefs.getDefault().getIntOr("nativeAnInt", -1);
            // The bucket, from 0 to 99, is drawn once and committed, so a device keeps the same
            // bucket across launches. Example: with percent 30, bucket 25 keeps native reports and
            // bucket 42 closes them; with the default percent 0, only bucket 0 passes.
            if (anInt == -1) {
                anInt = (int) (Math.random() * 100);
                MmkvPrefs.getDefault().putIntCommit("nativeAnInt", anInt);
            }
            if (!nativeReport || !(anInt <= percent)) {
                CrashReport.closeNativeReport();
            }
        }
        long time = System.currentTimeMillis() - timeMillis;
        if (isDebug) {
            TLog.d("MAT_BUGLY", "bulgy_app_id:" + buglyAppKey + " time=" + time + "ms");
        }
        if (AppConfig.logEnabled) {
        }
    }

    private void initDebugFlag() {
        if (AppConfig.pushEnabled) {
        }
    }

    public static int getAppState() {
        return appState;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * Returns the text "null" when the configured value is empty or null, so the crash-report tag
     * always gets a value.
     */
    public static String getLocalTinkerId() {
        String placeholderB = AppConfig.placeholderB;
        if (TextUtils.isEmpty(placeholderB)) {
            placeholderB = "null";
        }
        return placeholderB;
    }

    /**
     * Calling getInstance on each manager constructs it on the calling thread in this order,
     * starting with storage; the method then configures networking.
     */
    private void initManagers() {
        //初始化帐号管理
        StorageManager.getInstance();
        AccountMgr.getInstance();
        RoleManager.getInstance();
        UserConfigManager.getInstance();
        SessionMgr.getInstance();
        MessageTipManager.getInstance();
        SkinThemeManager.getInstance().registerApp(appContext);
        initNetwork();
    }

    /**
     * Class.forName loads and initializes AsyncTask on the thread running onCreate, so its static
     * state is created there rather than on whichever thread first touches it.
     */
    private void preloadAsyncTask() {
        try {
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Hands NetConfig the settings from buildNetworkConfig together with an empty Marker6
     * instance.
     */
    private void initNetwork() {
        NetConfig.init(this, buildNetworkConfig(), new Marker6() {
        });
    }

    private void initAccountSupplier() {
        // When the factory asks for a version it gets the current user id as text. The id is read
        // on each call, so it follows the signed-in account.
        BibleEntityManagerFactory.setVersionProvider(new VersionProvider() {
            @Override
            public String getVersion() {
                return String.valueOf(AccountMgr.getInstance().getMyselfUserId());
            }
        });
    }

    /**
     * Stores the start time in the shared volatile field, then runs crash-report set-up, which
     * returns early outside the main process.
     */
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
        System.currentTimeMillis();
        initCrashReport();
    }

    /**
     * Copies build-time values and one string resource into AppConfig2's static fields. The
     * resource is read through the getResources override, so skin resources are used when a skin
     * is active.
     */
    private void initConfigFields() {
        AppConfig2.configA = AppConfig.extraSecret;
        AppConfig2.configB = getResources().getString(StringRes.config_b);
        AppConfig2.timeoutA = AppConfig.pushAppId;
        AppConfig2.timeoutB = AppConfig.configVersion;
        AppConfig2.configE = AppConfig.wechatAppId;
        AppConfig2.configF = AppConfig.qqAppId;
        AppConfig2.configG = AppConfig.extraTag;
        AppConfig2.limitA = AppConfig.retryCount;
        AppConfig2.limitB = AppConfig.sdkMode;
    }

    private void initImageLoader(final Context context) {
        // The QUIC switch for images is read from the key-value store, defaulting to the push
        // flag. Images are cached in memory only, not on disk.
        boolean isQuicEnabled = KeyValueStore.getBooleanWithDefault("enable_image_quic", AppConfig.pushEnabled);
        ImageLoaderConfig options = new ImageLoaderConfig();
        options.setCacheMemory(true).setCacheDisk(false).setEnableQuic(isQuicEnabled);
        ImageLoader.initialize(context, options);
        // The views that show images through Universal Image Loader share its default set-up.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
        // Each finished download is reported with its status code, download time, response size
        // and URL. Errors while reporting are swallowed so they cannot reach the image pipeline.
        // Failed downloads are not reported.
        ImageMonitor.getInstance().setListener(new ImageListener() {
            @Override
            public void onDownloadFinished(String url, int statusCode, String host,
                                           long connectTime, long downloadTime, int bytesSent,
                                           long bytesReceived, long responseSize, Map respHeaders) {
                try {
                    AccessReporter.obtainRecord("image.download")
                            .setResultCode(statusCode)
                            .setCostTime(downloadTime)
                            .setResponseSize(responseSize)
                            .setUrl(url)
                            .report();
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onDownloadFailed(String url, Exception e) {
            }
        });
    }

    @Override
    public Resources getResources() {
        // Skin resources are returned only when skins are enabled and the loader actually has
        // resources; in every other case the normal resources are returned.
        if (SkinUtils.isSkinEnabled(this)) {
            Resources resources = SkinLoader.getInstance().getResources();
            if (resources != null) {
                return resources;
            }
        }
        return super.getResources();
    }

    @Override
    public void onCreate() {
        // Runs first because the channel, game id and context held by this manager are read by
        // later steps.
        GameToolsManager.getInstance().init(this);
        AppSetupFacade.setDebug(AppConfig.logEnabled);
        // The device info cache passed to setup returns an empty serial and a null MAC address,
        // and returns no launch intent for packages under one fixed prefix; other launch-intent
        // lookups use the default behaviour.
        AppSetupFacade.setup(this, new DeviceInfoCache() {
            @Override
            public String getSerial(String defaultValue) {
                return "";
            }

            @Override
            public byte[] getMacAddress(NetworkInterface networkInterface, String macAddress) throws SocketException {
                return null;
            }

            @Override
            public Intent getLaunchIntentForPackage(PackageManager packageManager, String progresName, String packageName) {
                if (packageName != null && packageName.startsWith("com.tencent.beacon")) {
                    return null;
                }
                return super.getLaunchIntentForPackage(packageManager, progresName, packageName);
            }
        });
        // When the privacy statement was accepted earlier, the set-up is shut down again at once,
        // and the saved consent is then copied into DevicePrivacyInfoUtils.
        if (PrivacyStatementHelper.isAgreedSaved()) {
            AppSetupFacade.shutdown();
        }
        DevicePrivacyInfoUtils.isAgreed = PrivacyStatementHelper.isAgreedSaved();
        {
            SharedHolder.instance.mark("MainApplication.onCreate start");
            StartupHelper.init();
            // In the guide process onCreate stops here, before the key-value store, the managers
            // and super.onCreate run.
            String p = ActivityUtils.getProcessName(this);
            if (p.endsWith(":guide")) {
                return; //引导进程
            }
        }
        // Initializes the key-value store and logs the result; later steps such as image and
        // network set-up read their switches from it.
        Log.i("MainApplication", "onCreate " + KeyValueStore.initStore(this));
        ActivityUtils.isMainProcess(this);
        DirManager.init(this);
        ModuleLoader.loadModules(this);
        ModuleLoader.onCreate(this);
        AppInitializer.initialize(this);
        ActivityTracker.getInstance(this).init(this);
        initDebugFlag();
        // appContext and instance are assigned only here, so getAppContext and getInstance return
        // null in the guide process and during the steps above.
        launchTime = System.currentTimeMillis();
        appContext = this;
        AppInitializer2.initAll(this);
        instance = this;
        initLogger();
        initConfigFields();
        AppContextHolder.setAppContext(this);
        initAccountSupplier();
        preloadAsyncTask();
        // The :xg_service_v3 process gets only the common set-up above plus super.onCreate.
        if (isXgServiceProcess()) {
            super.onCreate();
            return;
        }
        // The heap-analysis process returns without calling super.onCreate.
        if (AppConfig.debugEnabled && LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        long startInitStorageTime = System.currentTimeMillis();

        // Directory creation and the file logger run off the main thread. The directories are
        // created first so the log directory exists when the file appender is enabled.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TLog.i("MainApplication", "Start init dirs & loger.");
                DirManager.createAllDirs();
                initFileLogger(MainApplication.this);
                TLog.i("MainApplication", "Finish init dirs & loger.");
            }
        });
        // Image loading, the SDK, device info and analytics are initialized in every process that
        // gets this far, before the per-process branches.
        initImageLoader(this);
        SdkInitializer.getInstance().init(this, GameToolsManager.getInstance().getChannel());
        DeviceInfoHolder.getInstance().init(this);
        initAnalytics();
        {
            // A sandbox process only creates its ProcessHelper, runs crash-report set-up (which
            // returns early there), registers the skin app, calls super.onCreate and stops.
            if (ActivityUtils.isSandboxProcess(this)) {
                this.processHelper = new ProcessHelper();
                recordStartTime();
                SkinThemeManager.getInstance().registerApp(appContext);
                super.onCreate();
                return;
            }
            // Main process only: plugins, background deferred work, managers, skin registration
            // and network. The background task queues a second task for preloading and the start
            // exposure event only when the privacy statement was accepted.
            if (ActivityUtils.isMainProcess(appContext)) {
                initPlugins();
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        onDeferredInit();
                        if (PrivacyStatementHelper.isAgreedSaved()) {
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    PreloadHelper.preload();
                                    AccountStatisticsReporter.reportExtEventAsync("show", "start.exposure", "0", null);
                                }
                            });
                        }
                    }
                });
                initManagers();
                SkinThemeManager.getInstance().registerApp(appContext);
                initNetwork();
            }
            // Leak watching starts only when the log and debug flags are both on and the stored
            // switch is not off; the switch defaults to on.
            if (AppConfig.logEnabled && AppConfig.debugEnabled) {
                if (SplashAdCache.getInstance().getBoolean("KEY_LEAKINIT_OPEN", true)) {
                    refWatcher = LeakReport.getInstance().setup(this);
                }
            }
            // Called in every process past the sandbox branch, but it only does work in the main
            // process.
            initCrashReport();
            // Lifecycle tracking counts resumed activities: resumeCount goes up on each resume and
            // down on each pause, and wasBackground is recomputed from the new count each time.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                private int resumeCount;
                private boolean wasBackground;
                private ActivityPageTracker pageTracker = new ActivityPageTracker();

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    Log.d("MainApplication", activity.getClass().getSimpleName());
                    // When a pause is followed by a resume, the count here is at least 1, so the
                    // flag turns false and cancels a background check that is still pending.
                    wasBackground = ++resumeCount == 0;
                    ReportTimer.startIfIdle(AccountMgr.getInstance().getPlatformAccountInfo());
                    currentActivityName = activity.getComponentName().getShortClassName();
                    // Clearing the hash means a stop for an activity paused earlier is ignored
                    // once any activity has resumed.
                    lastActivityHashCode = -1;
                    // The account status report goes out once until onActivityStopped clears
                    // accountChecked. It is sent only when account info has a non-empty user id
                    // and the report timer has a user id, and it is sent from the thread pool.
                    if (!accountChecked) {
                        accountChecked = true;
                        if (AccountMgr.getInstance().getPlatformAccountInfo() != null && !ReportTimer.isUserIdEmpty() && !TextUtils.isEmpty(AccountMgr.getInstance().getPlatformAccountInfo().userId)) {
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ReportStatusScene scene = new ReportStatusScene(AccountMgr.getInstance().getPlatformAccountInfo().userId, 1, "onActivityResumed " + activity);
                                    SceneCenter.getInstance().sendInBackground(scene);
                                }
                            });
                        }
                    }
                    // Posted to the UI handler so foreground handling runs on the main thread
                    // after this callback returns.
                    UiThreadExecutor.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onEnterForeground();
                        }
                    });
                    pageTracker.onActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Example: one activity resumes and the count becomes 1; when it pauses the
                    // count drops to 0 and the flag becomes true. The delayed check then moves the
                    // app to background, unless another resume sets the flag back to false within
                    // 500 ms.
                    wasBackground = --resumeCount == 0;
                    // the flag is checked again once the delay has passed
                    UiThreadExecutor.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (wasBackground) {
                                onEnterBackground();
                            }
                        }
                    }, 500);
                    pageTracker.onActivityPaused(activity);
                    // Remembered so onActivityStopped can tell whether the stopping activity was
                    // the one paused last, with nothing resumed since.
                    lastActivityHashCode = activity.hashCode();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Matches only when this activity paused last and no resume has reset the
                    // hash. Then the current name is cleared and the account report is flushed
                    // once, which re-arms accountChecked for the next resume. A hash code of zero
                    // or below never matches.
                    if (lastActivityHashCode > 0 && activity.hashCode() == lastActivityHashCode) {
                        currentActivityName = "";
                        if (accountChecked) {
                            accountChecked = false;
                            ReportTimer.flushReport("onActivityStopped " + activity);
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    pageTracker.onActivityDestroyed(activity);
                }

            });
            registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                }

                @Override
                public void onLowMemory() {
                }

                @Override
                public void onTrimMemory(int level) {
                    // When the UI is hidden the app goes to background at once, without the 500 ms
                    // wait of the pause path.
                    if (level == TRIM_MEMORY_UI_HIDDEN) {
                        onEnterBackground();
                    }
                }
            });
            // Login and share handlers are registered with the service center before
            // super.onCreate.
            registerServices();
            super.onCreate();
            boolean isDebug = ServerUrl.isTest;
            CommonParams.setDebug(isDebug);
            // Each call of fill adds device, client, network, channel, account, system and game
            // fields to the shared JSON parameters. A JSONException stops the filling and keeps
            // the fields added so far.
            CommonParams.setExtraProvider(new CommonParams.Provider() {
                @Override
                public void fill(JSONObject params) {
                    try {
                        params.put("cDeviceId", DeviceInfoHelper.getDeviceId(GameToolsManager.getInstance().getContext()));
                        params.put("cDeviceImei", DeviceInfoHolder.getInstance().getImei());
                        params.put("cDeviceMac", DeviceInfoHolder.getInstance().getMacAddress());
                        params.put("cDevicePPI", DeviceInfoHolder.getInstance().getDensityDpi());
                        params.put("cDeviceScreenWidth", DeviceInfoHolder.getInstance().getScreenSize()[0]);
                        params.put("cDeviceScreenHeight", DeviceInfoHolder.getInstance().getScreenSize()[1]);
                        params.put("cDeviceModel", DeviceInfoHolder.getInstance().getDeviceModel());
                        params.put("cDeviceMem", DeviceInfoHolder.getInstance().getTotalStorageMb());
                        params.put("cDeviceCPU", DeviceInfoHolder.getInstance().getSupportedAbis());
                        params.put("cClientVersionName", DeviceInfoHolder.getInstance().getVersionName());
                        params.put("cClientVersionCode", DeviceInfoHolder.getInstance().getVersionCode());
                        String netType = "";
                        // Network type codes map to labels: 10 gives WIFI with an empty operator;
                        // 1 and 2 both give 2G, 3 gives 3G and 4 gives 4G, each with the operator
                        // name. Any other code adds neither cDeviceNet nor cDeviceSP.
                        int i = NetTools.getInstance().getNetType();
                        switch (i) {
                            case 10:
                                netType = "WIFI";
                                params.put("cDeviceNet", netType);
                                params.put("cDeviceSP", "");
                                break;
                            case 2:
                                netType = "2G";
                                params.put("cDeviceNet", netType);
                                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                                break;
                            case 3:
                                netType = "3G";
                                params.put("cDeviceNet", netType);
                                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                                break;
                            case 4:
                                netType = "4G";
                                params.put("cDeviceNet", netType);
                                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                                break;
                            case 1:
                                netType = "2G";
                                params.put("cDeviceNet", netType);
                                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                                break;
                        }
                        params.put("cChannelId", GameToolsManager.getInstance().getOriginalChannel());

                        Account account = AccountHelper.getAccount();
                        // Without an account, the user id from AccountHelper is still sent,
                        // together with an empty token.
                        params.put("userId", AccountHelper.getUserId());
                        params.put("token", account != null ? account.getToken() : "");
                        params.put("cSystem", DeviceInfoHolder.getInstance().getOsName());
                        params.put("cSystemVersionCode", DeviceInfoHolder.getInstance().getSdkVersion());
                        params.put("cSystemVersionName", DeviceInfoHolder.getInstance().getOsVersion());
                        params.put("cRand", System.currentTimeMillis());
                        // Game ids come from the registered controller's getHeight and getWidth
                        // values, or 0 for both when no controller is registered.
                        Measurable log = GlobalRegistry.getController();
                        if (log != null) {
                            params.put("cGameId", log.getHeight());
                            params.put("cCurrentGameId", log.getWidth());
                        } else {
                            params.put("cGameId", 0);
                            params.put("cCurrentGameId", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Scrolling tab hosts are turned off when GameManager.isCFTypeGatherGame returns true.
            if (GameManager.isCFTypeGatherGame()) {
                ViewPagerConsts.enableScrollTabHost = false;
            }
            // Launch timing stays enabled only against the test server.
            LaunchTimer.enabled = isDebug;
        }
        // Reached only by processes that passed all the early exits; the guide, :xg_service_v3,
        // heap-analysis and sandbox processes return before this point.
        SharedHolder.instance.mark("MainApplication.onCreate end");
        TeenModeManager.getInstance().initialize(this);
    }

    /**
     * Routes the five log levels of DelegatingLogger to the matching TLog calls.
     */
    private void initLogger() {
        DelegatingLogger.setDelegate(new DelegatingLogger.Delegate() {
            @Override
            public void v(String tag, String msg) {
                TLog.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                TLog.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                TLog.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                TLog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                TLog.e(tag, msg);
            }
        });
    }

    /**
     * File logging writes to the log directory with a per-process prefix; when the push flag is
     * on, the Xlog level is also set to 0.
     */
    private void initFileLogger(Context context) {
        boolean debug = AppConfig.pushEnabled;
        TLog.enableFileAppender(this, debug, DirManager.getLogDir(), ActivityUtils.getLogPrefix(context));
        if (debug) {
            Xlog.setLogLevel(0);
        }
    }

    private void registerServices() {
        ServiceCenter.getInstance().register(this, new LoginServiceHandler());
        ServiceCenter.getInstance().register(this, new ShareService());
    }

    /**
     * Has no body; the background task in onCreate calls it before the privacy-gated preload.
     */
    private void onDeferredInit() {
    }

    /**
     * Returns the static instance, which is null until onCreate has assigned it.
     */
    public Application getApplication() {
        return instance;
    }

    /**
     * QUIC for API traffic is read from the key-value store, with the push flag as the default.
     * HTTPS, retry and caching are always on, and a fixed list of hosts is registered, each on
     * port 443.
     */
    protected NetConfig.Builder buildNetworkConfig() {
        boolean isQuicEnabled = KeyValueStore.getBooleanWithDefault("enable_quic", AppConfig.pushEnabled);
        KeyValueStore.getBooleanWithDefault("enable_save_scfg", AppConfig.pushEnabled);
        return new NetConfig.Builder()
                .setUseHttps(true)
                .setRetry(true)
                .setCache(true)
                .setQuic(isQuicEnabled)
                .setDebug(AppConfig.logEnabled)
                .addHost("test.api.gameapp.example", 443)
                .addHost("dev1.internal.example", 443)
                .addHost("dev2.internal.example", 443)
                .addHost("test-api.gamesite.example", 443)
                .addHost("test.gamesite.example", 443)
                .addHost("gamesite.example", 443)
                .addHost("api.gamesite.example", 443)
                .addHost("beta.api.gameapp.example", 443)
                .addHost("image.myqcloud.com", 443)
                .addHost("img1.cdn.example", 443)
                .addHost("cdn1.gameapp.example", 443)
                .addHost("img2.cdn.example", 443)
                .addHost("img.gameapp.example", 443)
                .addHost("social.gameapp.example", 443)
                .addHost("cdn.gameapp.example", 443)
                ;
    }

    /**
     * MultiDex.install runs right after super.attachBaseContext and before onCreate, so onCreate
     * can load classes from secondary dex files; the marks record this step on the launch timer.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedHolder.instance.mark("attachBaseContext");
        super.attachBaseContext(base);
        MultiDex.install(base);
        SharedHolder.instance.mark("attachBaseContext MultiDex.install");
        SharedHolder.instance.mark("attachBaseContext Beta.installTinker()");
    }

    /**
     * Requires an exact match on the package name plus :xg_service_v3, so a process with any other
     * suffix does not count.
     */
    private boolean isXgServiceProcess() {
        String xgServiceProcessPrefix = getPackageName() + ":xg_service_v3";
        String process = ActivityUtils.getProcessName(this);
        return xgServiceProcessPrefix.equals(process);
    }

    /**
     * Forwards configuration changes to the loaded modules after the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleLoader.onConfigurationChanged(this, newConfig);
    }

    /**
     * Passes low-memory events to the modules through ModuleLoader.onTerminate.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ModuleLoader.onTerminate(this);
    }

    /**
     * Passes the trim level to the modules unchanged; the separately registered callback handles
     * the UI-hidden level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ModuleLoader.onTrimMemory(this, level);
    }

    /**
     * Initializes the skin manager with a skin resource provider and a NoOpImpl; called only from
     * the main-process branch.
     */
    protected void initPlugins() {
        SkinManager.getInstance().init(this, new SkinResourceProvider(), new NoOpImpl());
    }
}
