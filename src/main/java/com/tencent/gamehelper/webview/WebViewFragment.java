/*
 * Hosts one H5 page in a WebView and decides what to load: the URL, the page type, the game and
 * the role used to build that URL. The data comes from fragment arguments (when inside a
 * ViewPager), from the main-tab function config (inside MainActivity) or from the host activity's
 * intent. setupLazyContent subscribes to events and runs initViews, which triggers loadContent
 * once the fragment is visible. loadContent resets the shared fields (currentUrl, originalUrl,
 * pageType, currentRole, selectedRole) and hands off to initData/initView or initClientPage.
 * Offline packages go through requestVersion and the uiHandler messages, which choose between a
 * local file and the server. Role switches, account events and lifecycle callbacks later rebuild
 * the URL from originalUrl and reload it.
 */
package com.tencent.gamehelper.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import bili.AccountHelper;
import bili.ActivityUiUtils;
import bili.AddCollectionScene;
import bili.AppConfig;
import bili.AssetCopier;
import bili.UiThreadExecutor;
import bili.CommentInfo;
import bili.CommentListController;
import bili.ScrollableViewProvider;
import bili.CookieUtil;
import bili.DeleteCollectionScene;
import bili.DeviceInfoHolder;
import bili.DeviceInfoHelper;
import bili.DialogHelper;
import bili.DimenRes;
import bili.DirManager;
import bili.DrawableIds3;
import bili.InfoEventReporter;
import bili.EventSubscriptions;
import bili.FlutterParam;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.ImageUtils;
import bili.InfoCollectionScene;
import bili.IntentLauncher;
import bili.ActivityWrapper;
import bili.LayoutIds;
import bili.StateViewHelper;
import bili.MiscUtils;
import bili.ModuleStat;
import bili.NetEndListener;
import bili.NumberParser;
import bili.PlatformAccountInfo;
import bili.PopupHelper;
import bili.ProxySettings;
import bili.ResourcesHelper;
import bili.RoleInfoScene;
import bili.RoleJsonParser;
import bili.RoleViewHelper;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StringRes;
import bili.StyleableAttrs;
import bili.TitleHelper;
import bili.ButtonCacheScene;
import bili.UrlCommentInfoScene;
import bili.RoleListScene;
import bili.ViewIds3;
import bili.WebViewUtil;
import bili.ZipUtils;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.comment.CommentPresenter;
import com.tencent.gamehelper.ui.comment.CommentView;
import com.tencent.gamehelper.ui.contact.GameRoleSelectHelper;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;
import com.tencent.gamehelper.ui.information.comment.CommentListView;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.ui.role.WxAccountAlertActivity;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.SelectPictureDialog;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity.class.isInstance(getActivity())：判断是否 在主界面tab中弹出
 * getArguments().getBoolean("isInViewPager")：判断是否在viewPager中
 */
public class WebViewFragment extends LeagueContentFragment implements GameEventListener, WebViewActivity.BackPressListener, ScrollableViewProvider {
    //主tab点击的类型
    public static final int TYPE_CLIENT_PAGE = 10001; //H5页面
    /**
     * The page types stored in pageType. TYPE_CLIENT_PAGE (10001) loads currentUrl as given, with
     * role parameters added only when addParamForNormal and a game item allow it. The role-based
     * types keep the raw address in originalUrl and build the final URL from a role. initView uses
     * this value to pick the loader, and buildMomentBundle maps it to a share type.
     */
    public static final int TYPE_TITLE_ROLE = 10003; //标题角色切换
    public static final int TYPE_GAME_ACCOUNTS = 10002; // 点击已绑定游戏帐号进入游戏 10002
    public static final int TOP_ROLE = 10004;
    public static final int BOTTOM_ROLE = 10005; //底部角色切换功能

    /**
     * Extra hosts that isTrustedHost accepts besides its suffix rule. The list is consulted only
     * when AppConfig.isDebug is set.
     */
    static List<String> testHosts = new ArrayList<String>() {{
        add("172.17.100.108");
        add("172.17.100.159");
        add("203.0.113.10");
        add("10.64.208.53");
    }};

    /**
     * Maps a game id to its icon drawable. Several ids share one drawable, and ids 0 and 1002 both
     * map to the default icon.
     */
    private static Map<Integer, Integer> gameIconMap = new HashMap<>();

    static {
        gameIconMap.put(0, DrawableIds3.game_icon_default);
        gameIconMap.put(1002, DrawableIds3.game_icon_default);
        gameIconMap.put(10002, DrawableIds3.game_icon_10002);
        gameIconMap.put(10012, DrawableIds3.game_icon_10012);
        gameIconMap.put(10020, DrawableIds3.game_icon_10020);
        gameIconMap.put(20001, DrawableIds3.game_icon_20001);
        gameIconMap.put(1003, DrawableIds3.game_icon_1003);
        gameIconMap.put(20006, DrawableIds3.game_icon_1003);
        gameIconMap.put(10013, DrawableIds3.game_icon_1003);
        gameIconMap.put(10032, DrawableIds3.game_icon_10032);
    }

    //按钮名称
    protected String buttonName;
    /**
     * Set to 3 each time the chrome client opens a picture dialog for a page's file input.
     */
    protected int fileChooserRequestCode;
    /**
     * handleFileResult reads the taken-picture path from this dialog for request code 1001.
     */
    protected SelectPictureDialog pictureDialog;
    /**
     * Used for request codes 1003 and 1004. When it is null, handleFileResult passes an empty path
     * on to compression.
     */
    protected SelectPictureDialog cameraPictureDialog;
    /**
     * The package file name from the version response, handed to ZipDownloader by startDownload.
     */
    protected String fileName;
    protected String localFilePath;
    protected GameItem gameItem;
    //当前选中的游戏角色
    public Role currentRole;
    //当前标题选中的游戏角色
    protected Role selectedRole;
    /**
     * loadContent resets this to 0 before it reads a source, so a tab config with an unknown type
     * leaves a value that matches no page type.
     */
    protected int pageType = TYPE_CLIENT_PAGE;
    /**
     * When true, updateSliderBtn shows the side-slider button for any page type, not just
     * TYPE_TITLE_ROLE.
     */
    protected boolean showSlider;
    /** What the page was opened with for a local page to read back: its extra parameter and options. */
    protected String extraParam;
    /**
     * Filled only by readArguments. The other two sources leave it untouched.
     */
    protected String pageOptions;
    //未拼接参数的原始url
    protected String originalUrl;
    /**
     * The URL that is actually loaded, often originalUrl with parameters appended. getCurrentUrl
     * falls back to originalUrl while this is empty, and isNotLocalhost checks both fields.
     */
    protected String currentUrl;
    /**
     * Created in initViews only when the layout contains a comment list view, that is, when the
     * WebView sits in that list's header.
     */
    protected CommentListController videoHelper;
    protected GameRoleSelectHelper roleSelectHelper = null;
    protected RoleSwitchDispatcher roleSwitchDispatcher;
    /**
     * Gates every append of game and role parameters. loadContent sets it back to true; the intent
     * or the arguments can then turn it off.
     */
    protected boolean addParamForNormal = true;
    /**
     * The offline package folder. It also serves as the SplashAdCache key under which the local
     * package version is kept.
     */
    protected String folder = "";
    protected String startPath;
    /**
     * 0 loads pages online. Any other value goes through the offline package path (direct local
     * load or version query).
     */
    protected int cacheMode;
    /**
     * Callbacks handed over by the WebView file chooser. Each is answered once, with a result or
     * null on cancel, and then set to null so a later result cannot answer it again.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Statistics ids. ModuleStat.onEnter runs only when both are non-zero, and refreshAndReload
     * reports with eventId + 3.
     */
    public int eventId;
    public int modId;
    protected View titleBarView;
    protected WebView webView;
    /**
     * The title-bar state last applied by updateTopMargin. It starts true, so a first call with
     * true returns without touching the layout.
     */
    private boolean topBarVisible = true;
    private TitleHelper titleHelper;
    private OuterSchemeHelper urlSchemeHandler;
    /**
     * Parsed from the intent's "roleId" string. It is 0 when that extra is missing or not a
     * number. resolveRole uses it to pick a TOP_ROLE role.
     */
    private long roleId = 0;
    /**
     * The account seen by initData. initView refreshes client-page cookies only when the main
     * role's uin or account type differs from these.
     */
    private String lastUin = "";
    private int lastAccType = 0;
    private String webTitle;
    private int gameId;
    /**
     * Skips the version query and opens the offline start file directly.
     */
    private boolean loadLocalDirect = false;
    /**
     * Compared in uiHandler message 20031. A remote version that is not greater than the local one
     * means no download is needed.
     */
    private int localVersion;
    private int remoteVersion;
    /**
     * Set by refreshAndReload just before it loads. onPageFinished then clears the history once,
     * so Back does not return to the page built for the previous role.
     */
    private boolean needClearHistory = false;
    /**
     * When true, loadContent broadcasts a game change for the resolved gameItem.
     */
    private boolean switchGame = true;
    /**
     * Remembers a role-based page type after it falls back to TYPE_CLIENT_PAGE, so checkBindRole
     * still applies its bind check.
     */
    private int lastPageType = TYPE_CLIENT_PAGE;
    private ProgressBar downloadProgressBar;
    private RelativeLayout downloadLayout;
    private TextView downloadTipText;
    private TextView reloadButton;
    private TextView downloadPercentText;
    private View loadingView;
    private ProgressBar progressBar;
    /**
     * Hides the title bar and progress bar, and onProgressChanged skips its updates.
     */
    private boolean isFullscreen;
    private ViewGroup webContainer;
    /**
     * Chooses readArguments as the data source in loadContent. It comes from the "isInViewPager"
     * argument, or from saved state in initViews.
     */
    private boolean inViewPager;
    private boolean noTitleBar;
    private boolean allowAutoPlay;
    /**
     * Turns the WebView proxy on while the page is visible and off on pause, when hidden and in
     * onDestroyView.
     */
    private boolean needProxy;

    protected CommentView commentView;
    protected CommentPresenter commentController;
    protected CommentListView commentListView;

    /**
     * The bundle from onCreateView, kept because setupLazyContent runs later and passes it to
     * initViews.
     */
    private Bundle savedState;
    private ZipDownloader downloadTask;
    /**
     * The package size from the version response. showDownloadDialog divides it by 1024 * 1024 for
     * display.
     */
    private double fileSize;
    /**
     * The JS bridge registered as "GameHelper". It also receives onActivityResult and
     * onActivityDestroy, and can capture and share the screen.
     */
    private LocalInterface localInterface;
    /**
     * 标题切换角色的用户id，如果有
     */
    private long titleSwitchUserId;
    /**
     * Read from the "enableLazyLoad" argument. While the lazy content is not yet inflated,
     * loadContent returns at once.
     */
    private boolean lazyLoad;

    //统计webview的创建耗时
    TimingLogger timingLogger = new TimingLogger("WebViewFragmentTag", "WebViewFragmentTiming");
    /**
     * Set in onCreateView so initViews can log how long view creation took.
     */
    private long createTimeMillis = 0;
    /**
     * A main-looper handler for the offline flow. Network and download callbacks post message
     * codes to it, so page loading always happens on the UI thread.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // fragment has been destroyed
            if (getActivity() == null) return;
            // 20031 comes from requestVersion after a good response, 20032 from a finished
            // download, and 20033 from a failed version query or download.
            switch (msg.what) {
                // Decision tree, traced: with local 3 and remote 3, an existing start file loads
                // at once. With local 3 and remote 5 and an existing file, Wi-Fi downloads
                // silently, while mobile data asks with a dialog that offers the online page.
                // Without a local file, the online page loads instead of waiting.
                case 20031:
                    //版本查询完成,开始进行版本判断
                    if (remoteVersion <= localVersion) {
                        if (isLocalFileReady()) {
                            loadLocalPage();
                        } else {
                            //如果APK中有文件，直接加载apk中的
                            if (WebViewUtil.hasAsset(getActivity(), folder + ".zip")) {
                                // A zip bundled in the APK is copied into the offline dir and
                                // unzipped in place. Only when both the copy and the unzip succeed
                                // is the local page used; otherwise the server copy loads.
                                boolean successCopy = AssetCopier.copyAssetToFile(
                                        getActivity(), folder + ".zip", DirManager.getOfflineWebDir() + folder + ".zip");
                                boolean unzipSuccess = ZipUtils.unzip(DirManager.getOfflineWebDir() + folder + ".zip", DirManager.getOfflineWebDir());
                                if (successCopy && unzipSuccess) {
                                    // Records a version under the folder key after the bundled
                                    // copy is unpacked.
                                    SplashAdCache.getInstance().compareAndSetInt(folder, 0);
                                    loadLocalPage();
                                } else {
                                    loadWebFromServer();
                                }
                            } else {
                                loadWebFromServer();
                            }
                        }
                    } else {
                        if (isLocalFileReady()) {
                            if (NetworkUtil.isWifi(getActivity())) {
                                //是wifi网络下载开启
                                startDownload();
                            } else {
                                //非wifi网络下载提示用户
                                showDownloadDialog(true);
                            }
                        } else {
                            loadWebFromServer();
                        }
                    }
                    break;
                // Stops any running download so a partial package is not used, then shows the
                // online page.
                case 20033:
                    if (downloadTask != null) {
                        downloadTask.pauseDownloads();
                    }
                    loadWebFromServer();
                    break;

                case 20032:
                    //下载完成,加载本地页面
                    loadLocalPage();
                    break;
                default:
                    break;
            }
        }
    };

    private EventSubscriptions eventManager;
    private boolean showLoading = true;
    private StateViewHelper statusView;

    private boolean viewCreated;
    private volatile boolean viewLoaded;
    private boolean pendingVisible;
    private boolean lazyInit = true;

    /**
     * Reads page settings from the host activity's intent and returns false only when there is no
     * intent. The URL keys are tested in a fixed order and the first match wins. Client-page keys
     * fill currentUrl and role-based keys fill originalUrl. It needs titleBarView, so initViews
     * must have run first.
     */
    private boolean parseIntentArgs() {

        Intent intent = getHostIntent();
        if (intent == null) return false;
        try {
            // Long.parseLong throws for a missing (null) or non-numeric extra, and either case
            // leaves roleId at 0.
            roleId = Long.parseLong(intent.getStringExtra("roleId"));
        } catch (Exception e) {
            roleId = 0;
        }

        boolean isLandScape = intent.getBooleanExtra("isLandScape", false);
        // Landscape is requested on the host activity only when the flag is present, and only
        // while attached.
        if (isLandScape) {
            //获取HostActivity方法
            Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        gameId = intent.getIntExtra("game_ID", 0);
        // Defaults to the signed-in user's id, so a missing extra counts as the user's own page.
        titleSwitchUserId = intent.getLongExtra("title_switch_user_id", AccountMgr.getInstance().getMyselfUserId());
        //标题切换检测
        if (titleSwitchUserId == AccountMgr.getInstance().getMyselfUserId()) {
            // resolveRole reads pageType, which at this point still holds the value from before
            // the URL keys below are read.
            selectedRole = currentRole = resolveRole();
        }
        if (intent.hasExtra("open_url")) {
            //此种类型不添加游戏ID和RoleID等信息
            currentUrl = intent.getStringExtra("open_url");
            pageType = TYPE_CLIENT_PAGE;
        } else if (intent.hasExtra("key_open_url_with_role")) {
            //原始的url
            originalUrl = intent.getStringExtra("key_open_url_with_role");
            pageType = TYPE_TITLE_ROLE;
        } else if (intent.hasExtra("KEY_OPEN_URL_WITH_ACCOUNT_ONLY")) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_ACCOUNT_ONLY");
            pageType = TYPE_GAME_ACCOUNTS;
        } else if (intent.hasExtra("KEY_OPEN_URL_WITH_TITLE_ROLE")) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_TITLE_ROLE");
            pageType = TOP_ROLE;
        } else if (intent.hasExtra("KEY_OPEN_URL_WITH_BOTTOM_ROLE")) {
            originalUrl = intent.getStringExtra("KEY_OPEN_URL_WITH_BOTTOM_ROLE");
            pageType = BOTTOM_ROLE;
        } else if (intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
            currentUrl = intent.getStringExtra("KEY_OPEN_URL_WITHOUT_FUNCTION");
            pageType = TYPE_CLIENT_PAGE;
        }
        if (intent.hasExtra("key_webview_title")) {
            webTitle = intent.getStringExtra("key_webview_title");
        }
        // Fills gameId from the URL only when the intent gave none.
        parseOpenUrlGameId();
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        // Id 1002 is replaced by the intent's sub_game_ID and the game item is looked up again. If
        // no item is found, the current game's item is used, while gameId keeps its value.
        if (gameId == 1002) {
            gameId = intent.getIntExtra("sub_game_ID", 0);
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }
        if (gameItem == null) {
            int currentGameId = GameManager.getCurrentGameId();
            gameItem = GameStorage.getInstance().getItemByGameId(currentGameId);
        }
        eventId = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        cacheMode = intent.getIntExtra("cache", 0);
        folder = intent.getStringExtra("folder");
        startPath = intent.getStringExtra("start");
        loadLocalDirect = intent.getBooleanExtra("loadLocalUrlDirect", false);
        buttonName = intent.getStringExtra("buttonName");
        addParamForNormal = intent.getBooleanExtra("needToAddParamForNormal", true);
        switchGame = intent.getBooleanExtra("switchGame", true);
        needProxy = intent.getBooleanExtra("NEED_PROXY", false);
        boolean isInformation = intent.getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false);
        // Information-detail pages with a positive infoId get the "more" button, a favorite-state
        // query and a detail report. Every other page hides that button.
        if (isInformation) {
            infoId = intent.getLongExtra("infoId", 0L);
            if (infoId > 0) {
                View btn = titleBarView.findViewById(ViewIds3.btn_more);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(clickListener);
                checkFavorite();
                InfoEventReporter.reportGameDetail(eventId, "资讯详情", currentUrl, "InforamtionDetailActivity", infoId + "");
            }
        } else {
            titleBarView.findViewById(ViewIds3.btn_more).setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * 从url中解析出gameId
     */
    private void parseOpenUrlGameId() {
        // Runs only while gameId <= 0 and currentUrl is set. Role-based pages keep their address
        // in originalUrl, so only client-page URLs are parsed. The gameId query value is tried
        // first and subGameId second, each with the current gameId as the fallback.
        if (gameId > 0) {
            return;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(currentUrl);
            gameId = NumberParser.toIntOrDefault(uri.getQueryParameter("gameId"), gameId);
            if (gameId <= 0) {
                gameId = NumberParser.toIntOrDefault(uri.getQueryParameter("subGameId"), gameId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * infoId comes from the intent on information pages. favorited holds the server's favorite
     * state for it and drives the popup's collect or cancel item.
     */
    private long infoId;
    private boolean favorited;

    /**
     * When addParamForNormal is set, game types 0 and 1 use the passed role. Any other type, or a
     * null gameItem, uses currentRole instead; for example, gameType 2 ignores role. With the flag
     * off, the URL is returned unchanged.
     */
    protected String appendRoleParams(String url, Role role) {
        if (addParamForNormal) {
            if (gameItem != null && gameItem.f_gameType == 0) {
                url = appendParams(url, role);
            } else if (gameItem != null && gameItem.f_gameType == 1) {
                url = appendParams(url, role);
            } else {
                url = appendParams(url, currentRole);
            }
        }
        Log.d("WEB_TEST", "2 after add params webUrl:" + url);
        return url;
    }

    /**
     * Queries the favorite state in the background. A successful response with data true sets
     * favorited, and no response here ever clears it.
     */
    private void checkFavorite() {
        LegacyNetScene infoDetailScene = new InfoCollectionScene(infoId);
        infoDetailScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                if (seq == 0 && code == 0 && data != null && data.optBoolean("data")) {
                    favorited = true;
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(infoDetailScene);
    }

    /**
     * 从当前跳转到当前页面的intent中获取参数
     */
    private Intent getHostIntent() {
        // Null once the fragment is detached, so callers must check before reading extras.
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }

    /**
     * Builds the extra bundle for the share dialog. pageType maps to a function type, with
     * BOTTOM_ROLE and client pages falling to the normal type. A JSON failure is only logged, so
     * the bundle still gets whatever was put before it.
     */
    private Bundle buildMomentBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRedirect", true);
        JSONObject object = new JSONObject();
        try {
            object.put("uri", url);
            object.put("MODULE_ID", url);
            int type;
            switch (pageType) {
                case TYPE_GAME_ACCOUNTS:
                    type = HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO;
                    break;
                case TYPE_TITLE_ROLE:
                    type = HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE;
                    break;
                case TOP_ROLE:
                    type = HomePageFunction.TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH;
                    break;
                default:
                    type = HomePageFunction.TYPE_OPEN_WEBVIEW_NORMAL;
                    break;
            }
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("momentButton", object.toString());
        return bundle;
    }

    private String buildUrlWithRole(String url) {
        String result = url;
        if (currentRole == null) {
            currentRole = resolveRole();
        }
        if (currentRole == null) {
            result = appendParams(url, selectedRole);
            return result;
        }
        //刷新Cookie
        CookieUtil.refreshCookiesForUrl(getCurrentUrl(), currentRole.f_uin, currentRole.f_accountType);
        if (selectedRole == null) {
            selectedRole = currentRole;
        }
        if (cacheMode == 0) {
            result = appendRoleParams(url, selectedRole);
        } else {
            String webUrl = originalUrl;
            if (isLocalFileReady()) {
                webUrl = "file://" + localFilePath;
                result = appendRoleParams(webUrl, selectedRole);
            } else {
                result = appendRoleParams(webUrl, selectedRole);
            }

        }
        return result;
    }

    /**
     * Acts only for BOTTOM_ROLE pages. The role switch receives a JSON of the intent's sub_game_ID
     * and the signed-in user id, for example {"gameId":7,"userId":42}.
     */
    private void sendExtraParams() {
        if (pageType == BOTTOM_ROLE) {
            //如果是底部切换角色按钮直接进来，要把角色按钮初始化,并把自定义参数传递
            Intent intent = getHostIntent();
            int subGameId = intent.getIntExtra("sub_game_ID", 0);
            long bUserId = AccountMgr.getInstance().getMyselfUserId();
            try {
                JSONObject object = new JSONObject();
                object.putOpt("gameId", subGameId);
                object.putOpt("userId", bUserId);
                String content = object.toString();
                WebViewRoleHelper.showBottomRoleSwitch(WebViewFragment.this, currentRole, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The path used when the title switch belongs to another user. Cookies are refreshed with the
     * platform account. When currentRole is unknown, the role for the intent's roleId is fetched
     * first. onClientRoleReady, and through it initView, runs only once a role or a response is in
     * hand; missing intent extras return before any load.
     */
    private void initClientPage() {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initClientPage start");
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            CookieUtil.refreshCookiesForUrl(getCurrentUrl(), platformAccountInfo.uin, platformAccountInfo.loginAccountType);
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        long targetRoleId = 0;
        if (bundle.containsKey("title_switch_user_id")) {
            bundle.getLong("title_switch_user_id", 0);
        }
        if (bundle.containsKey("roleId")) {
            targetRoleId = MiscUtils.parseLongOrZero(bundle.getString("roleId"));
        }
        Role role = currentRole;
        if (role == null) {
            // A roleId of 0 is still sent when the extra is missing or not a number.
            LegacyNetScene scene = new RoleInfoScene(targetRoleId);
            scene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                    if (data == null) {
                        return;
                    }
                    // A response without "data" returns here, so onClientRoleReady never runs and
                    // no page loads.
                    if (!data.has("data")) {
                        return;
                    }
                    try {
                        JSONObject json = data.getJSONObject("data");
                        if (json == null) {
                            return;
                        }
                        Role parsedRole = RoleJsonParser.parseRole(json);
                        currentRole = parsedRole;
                        selectedRole = parsedRole;
                        // The parsed role is handed to the main handler so initView touches views
                        // on the UI thread.
                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onClientRoleReady(currentRole);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(scene);
        } else {
            onClientRoleReady(role);
        }
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initClientPage start");
    }

    /**
     * A client page with a game item and a role gets that role's parameters appended. With no
     * role, any page type falls back to a client page that loads originalUrl, and the old type is
     * kept in lastPageType. Every path ends in initView.
     */
    private void onClientRoleReady(Role role) {
        int type = pageType;
        if (type == TYPE_CLIENT_PAGE && gameItem != null && addParamForNormal && role != null) {
            originalUrl = currentUrl;
            currentUrl = appendRoleParams(originalUrl, role);
        } else if (role == null) {
            lastPageType = type;
            pageType = TYPE_CLIENT_PAGE;
            currentUrl = originalUrl;
        }
        initView();
    }

    /**
     * Prepares URL and role for the signed-in user's own pages. lastUin and lastAccType are
     * recorded for initView. Client pages pick the role for the intent's roleId, or else
     * resolveRole. Role-based pages resolve their role, may open a bind prompt and return early,
     * and fall back to a client page when no role remains.
     */
    private void initData() {
        TLog.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initData start");
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            TLog.d("WebViewFragmentTag",
                    "activityWebViewFragmentTag, ActivityManager testtiem = initData start refresh1111");
            lastUin = platformAccountInfo.uin;
            lastAccType = platformAccountInfo.loginAccountType;
            CookieUtil.refreshCookiesForUrl(getCurrentUrl(), platformAccountInfo.uin, platformAccountInfo.loginAccountType);
            Log.d("WebViewFragmentTag",
                    "activityWebViewFragmentTag, ActivityManager testtiem = initData start refresh2222,,,,,,,uni="
                            + platformAccountInfo.uin + ",type=" + platformAccountInfo.loginAccountType);
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        long switchUserId = bundle.containsKey("title_switch_user_id") ? bundle.getLong("title_switch_user_id", 0) : 0;
        long targetRoleId = bundle.containsKey("roleId") ? MiscUtils.parseLongOrZero(bundle.getString("roleId")) : 0;
        int type = pageType;
        if (type != TYPE_TITLE_ROLE && type != TOP_ROLE && type != BOTTOM_ROLE && type != TYPE_GAME_ACCOUNTS) {
            if (type == TYPE_CLIENT_PAGE && gameItem != null && addParamForNormal) {
                originalUrl = currentUrl;
                // The intent role wins over resolveRole. When neither exists, appendRoleParams
                // receives null and currentRole keeps its previous value.
                Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(targetRoleId);
                Role role = resolveRole();
                if (roleByRoleId != null) {
                    currentRole = roleByRoleId;
                    selectedRole = roleByRoleId;
                } else if (role != null) {
                    currentRole = role;
                    selectedRole = role;
                    roleByRoleId = role;
                }
                currentUrl = appendRoleParams(currentUrl, roleByRoleId);
            }
        } else {
            lastPageType = type;
            // A switch user id of 0 or the user's own id means the page belongs to the signed-in
            // user, so the role is resolved again here.
            if (switchUserId == 0 || switchUserId == AccountMgr.getInstance().getMyselfUserId()) {
                Role role = currentRole = resolveRole();
                // An explicit switch user id with no role for this game opens a bind prompt and
                // returns before the title and statistics below. Login account type 2 opens
                // WxAccountAlertActivity; any other type opens RoleBindAlertActivity.
                if (switchUserId != 0 && role == null) {
                    //未绑定角色，提示绑定
                    if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                        WxAccountAlertActivity.launch(GameToolsManager.getInstance().getContext(), gameId);
                    } else {
                        RoleBindAlertActivity.launch(GameToolsManager.getInstance().getContext(), gameId);
                    }
                    return;
                }
            }
            // The assignment copies currentRole into selectedRole. With no role, every game except
            // a CF-type gather game falls back to a client page that loads the raw originalUrl.
            if ((selectedRole = currentRole) == null && !GameManager.isCFTypeGatherGame()) {
                pageType = TYPE_CLIENT_PAGE;
                currentUrl = originalUrl;
            }
        }
        if (!TextUtils.isEmpty(webTitle)) {
            setTitleText(webTitle);
        }
        if (eventId != 0 && modId != 0) {
            ModuleStat.onEnter(eventId, modId);
        }
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initData end");
    }

    /**
     * Only TOP_ROLE pages get the title role switcher. With no selected role, a placeholder
     * carrying the intent's roleId is passed so the switcher can find that role.
     * GameManager.isDNFIP() picks which binder is used.
     */
    private void initRoleView() {
        if (pageType == TOP_ROLE) {
            Role role = selectedRole;
            if (role == null) {
                role = new Role();
                role.f_roleId = roleId;
            }
            if (GameManager.isDNFIP()) {
                WebViewRoleHelper.bindDnfRoleSwitcher(titleBarView, getHostIntent(), gameItem, role, titleSwitchUserId, this);
            } else {
                WebViewRoleHelper.bindRoleSwitcher(titleBarView, getHostIntent(), gameItem, role, titleSwitchUserId, this);
            }
        }
    }

    @Override
    public View getView3() {
        // The engine's own view, which can differ from the WebView wrapper. getScrollableView
        // returns the same view.
        return webView == null ? null : webView.getView();
    }

    @Override
    public View getScrollableView() {
        return getView3();
    }

    /**
     * Shows or hides the role switch of the title bar (the role name and its detail line).
     */
    protected void setTitleSelectorVisible(boolean visible) {
        // Missing views are skipped, so layouts without one of the two ids work too.
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int id : new int[]{ViewIds3.roleName, ViewIds3.roleDetail}) {
            View view = titleBarView.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Posted to the main thread and skipped when the activity is gone or the state is unchanged.
     * The status-bar terms cancel, so the shift is 48dp; at density 3 that is 144px. A hidden bar
     * sets topMargin to web_container_margin_top minus 144px, and a shown bar sets it back to the
     * dimension.
     */
    protected void updateTopMargin(boolean topBarVisible) {
        UiThreadExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (ActivityUiUtils.isActivityGone(getActivity())) {
                    return;
                }
                if (topBarVisible == WebViewFragment.this.topBarVisible) {
                    return;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) WebViewFragment.this.webContainer.getLayoutParams();
                int statusBarHeight = StatusBarUtil.getStatusBarHeight();
                int titleBarHeight = DeviceInfoHelper.dpToPx(WebViewFragment.this.getContext(), 48.0F);
                int margin = titleBarHeight + statusBarHeight - statusBarHeight;
                int targetMargin = WebViewFragment.this.getResources().getDimensionPixelSize(DimenRes.web_container_margin_top);
                if (topBarVisible) {
                    params.topMargin = targetMargin;
                } else {
                    params.topMargin = targetMargin - margin;
                }
                WebViewFragment.this.topBarVisible = topBarVisible;
                WebViewFragment.this.webContainer.setLayoutParams(params);
            }
        });
    }

    @Override
    protected boolean shouldLazyLoad() {
        return lazyLoad;
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutIds.fragment_webview;
    }

    @Override
    protected void setupLazyContent(ViewGroup container) {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = setup");
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        eventManager.subscribe(EventId.ON_WEB_PAGE_CLOSE, this);
        eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
        eventManager.subscribe(EventId.ON_BIND_TEL, this);
        initViews(container, savedState);
        super.setupLazyContent(container);
    }

    /**
     * Binds views, applies window and title-bar settings, and starts the first load. If the page
     * is visible and not yet loaded, or a visible hint arrived before creation, viewLoaded is set
     * first so the load runs once. In MainActivity the load runs at the end, after videoHelper
     * exists; elsewhere it is posted with a 10ms delay.
     */
    public void initViews(View view, Bundle savedInstanceState) {
        TLog.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = init start");
        timingLogger.addSplit("onViewCreated start");
        final Activity activity = getActivity();
        View contentView = getContentView();

        boolean isHideTitleBar = false;
        boolean isBack = false;

        //布局设置
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        //开启硬件加速，提高video播放时的性能
        try {
            // Hardware acceleration is requested to help video playback. A failure is only logged.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatusBarUtil.applyStatusBarPadding(getContext(), contentView.findViewById(ViewIds3.layout_top), contentView.findViewById(ViewIds3.layout_title));
        StatusBarUtil.applyStatusBarPadding(getContext(), contentView.findViewById(ViewIds3.title_bar), null);

        Intent intent = getHostIntent();
        if (intent != null) {
            isFullscreen = intent.getBooleanExtra("isFullscreen", false);
            allowAutoPlay = intent.getBooleanExtra("isAllowAutoPlay", false);
            noTitleBar = intent.getBooleanExtra("noTitleBar", false);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("isViewPagerTab")) {
            inViewPager = savedInstanceState.getBoolean("isViewPagerTab");
        }

        //常规设置
        if (!inViewPager) {
            // When not in a ViewPager, the host must be a BaseActivity, because its action bar is
            // hidden through that cast.
            ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }

        // Two layouts are supported. With a comment list, the WebView lives in an inflated header
        // added to that list; otherwise it is the plain webview id in the content view.
        commentListView = (CommentListView) contentView.findViewById(ViewIds3.comment_list_view);
        if (commentListView != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headView = inflater.inflate(LayoutIds.webview_header, null);

            webView = (WebView) headView.findViewById(ViewIds3.header_webview);
            commentListView.addHeaderView(headView);
        } else {
            webView = (WebView) contentView.findViewById(ViewIds3.webview);
        }

        titleHelper = new TitleHelper(getActivity(), contentView);
        urlSchemeHandler = new OuterSchemeHelper();

        downloadProgressBar = (ProgressBar) contentView.findViewById(ViewIds3.download_progress);
        downloadLayout = (RelativeLayout) contentView.findViewById(ViewIds3.download_layout);
        downloadTipText = (TextView) contentView.findViewById(ViewIds3.download_tip);
        reloadButton = (TextView) contentView.findViewById(ViewIds3.btn_reload);
        // Both the reload button and the "more" button share clickListener, which dispatches on
        // the view id.
        reloadButton.setOnClickListener(clickListener);
        downloadPercentText = (TextView) contentView.findViewById(ViewIds3.download_percent);
        titleBarView = contentView.findViewById(ViewIds3.title_bar);

        progressBar = (ProgressBar) contentView.findViewById(ViewIds3.web_progress);
        webContainer = (ViewGroup) contentView.findViewById(ViewIds3.web_container);

        statusView = new StateViewHelper(activity, (LinearLayout) contentView.findViewById(ViewIds3.status_layout), webContainer);
        loadingView = contentView.findViewById(ViewIds3.loading_view);

        commentView = (CommentView) contentView.findViewById(ViewIds3.comment_view);

        isHideTitleBar = activity.getIntent().getBooleanExtra("isHideTitleBar", false);
        if (isHideTitleBar) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // Inside MainActivity the page is a tab, so the back button gives way to the
            // navigation menu.
            if (MainActivity.class.isInstance(activity)) {
                titleBarView.findViewById(ViewIds3.btn_back).setVisibility(View.GONE);
                TitleNavMenu titleNavMenu = (TitleNavMenu) titleBarView.findViewById(ViewIds3.title_nav_menu);
                titleNavMenu.setVisibility(View.VISIBLE);
                titleNavMenu.attachActivity(getActivity());
            } else {
                contentView.findViewById(ViewIds3.title_nav_menu).setVisibility(View.GONE);
                ImageView backImageView = (ImageView) titleBarView.findViewById(ViewIds3.btn_back);

                if (backImageView != null) {

                    // The isBack extra (default true) picks a back arrow or a close icon. Both
                    // finish the activity when tapped.
                    isBack = activity.getIntent().getBooleanExtra("isBack", true);
                    if (isBack) {
                        SkinThemeManager.getInstance().addSkinView(backImageView, new int[]{StyleableAttrs.ic_back}, SkinSupportType.Src);
                    } else {
                        SkinThemeManager.getInstance().addSkinView(backImageView, new int[]{StyleableAttrs.ic_close}, SkinSupportType.Src);
                    }
                    backImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                }
            }
        }

        if (isFullscreen) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // Because topBarVisible starts true, only noTitleBar = true actually shifts the container
        // here.
        updateTopMargin(!noTitleBar);

        // ViewPager tabs never show their own title or progress bar. The loading view is shown
        // instead, until onPageStarted or onPageFinished hides it.
        if (inViewPager) {
            titleBarView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        boolean wait = false;
        //这里只是为判断是否已经加载过这个Webview
        if ((getUserVisibleHint() && !viewLoaded) || pendingVisible) {
            viewLoaded = true;
            wait = getActivity() instanceof MainActivity;
            if (!wait) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContent();
                    }
                }, 10);
            }
        }

        // From here on, setUserVisibleHint may start the load itself instead of deferring it.
        viewCreated = true;

        if (commentListView != null) {
            videoHelper = new CommentListController();
            // Only the activity, the WebView and the comment list are passed; the other arguments
            // are left null or 0.
            videoHelper.init(getActivity(), webView, commentListView, null, null, null, null, null, 0L, 0, 0, null, 0L);
        }

        timingLogger.addSplit("onViewCreated end");
        TLog.d("WebViewFragmentTag", "onViewCreated:" + (System.currentTimeMillis() - createTimeMillis));
        if (wait) {
            loadContent();
        }
    }

    public void setInViewPager(boolean inViewPager) {
        this.inViewPager = inViewPager;
    }

    /**
     * Keeps the proxy and the page's JS visibility hook in step with the hint. A visible ViewPager
     * tab that is created but not yet loaded starts its load after 10ms. Before the view exists,
     * the request is stored in pendingVisible for initViews. Slider and bind checks run only once
     * the view is both created and loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        timingLogger.addSplit("setUserVisible start");
        super.setUserVisibleHint(isVisibleToUser);
        if (webView != null) {
            if (needProxy) {
                if (isVisibleToUser) {
                    setProxy();
                } else {
                    closeProxy();
                }
            }
            // The window-property guard keeps pages that do not define the hook from raising a
            // script error.
            String js = "javascript:window.gamehelper_webviewfragment_setUserVisibleHint && " +
                    "gamehelper_webviewfragment_setUserVisibleHint(" + getUserVisibleHint() + ");";
            try {
                webView.loadUrl(js);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        if (isVisibleToUser) {
            TLog.v("WebViewFragmentTag", "........visible=true");
            if (inViewPager && viewCreated && !viewLoaded) {
                viewLoaded = true;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContent();
                        TLog.v("WebViewFragmentTag", "........updateView");
                    }
                }, 10);
            } else if (!viewLoaded && !viewCreated) {
                pendingVisible = true;
            }
            notifyWebShow();
        }

        if (viewLoaded && viewCreated) {
            updateSliderBtn(isVisibleToUser, false);
            if (isVisibleToUser) {
                checkBindRole();
            }
        }
        timingLogger.addSplit("setUserVisible end");
    }

    /**
     * Blanks the page and clears its history so a reused WebView does not show the old page or its
     * scroll position. Activity.runOnUiThread runs the block at once when called from the UI
     * thread, so about:blank is queued before the next URL. Any running download is paused too.
     */
    private void clearWebView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        try {
                            //清空内容信息，避免下次打开该页面时往上跳
                            webView.loadUrl("about:blank");
                            if (webView != null) {
                                webView.clearHistory();
                            }
                            if (downloadTask != null) {
                                downloadTask.pauseDownloads();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Used by TOP_ROLE pages whose role is not known yet. It fetches the role list of the intent's
     * title_switch_user_id for sub_game_ID, with both defaulting to 0. Only a role whose id equals
     * the intent's roleId triggers initRoleView and loadWebPage on the main handler; without a
     * match nothing is loaded.
     */
    private void loadRoleFromServer() {
        Intent intent = getActivity().getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        long userId = 0;
        if (bundle.containsKey("title_switch_user_id")) {
            userId = bundle.getLong("title_switch_user_id", 0);
        }
        int subGameId = 0;
        if (bundle.containsKey("sub_game_ID")) {
            subGameId = bundle.getInt("sub_game_ID", 0);
        }

        long targetRoleId = 0;
        if (bundle.containsKey("roleId")) {
            targetRoleId = MiscUtils.parseLongOrZero(bundle.getString("roleId"));
        }
        LegacyNetScene scene = new RoleListScene(String.valueOf(userId), subGameId);
        long finalTargetRoleId = targetRoleId;
        int finalSubGameId = subGameId;
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                if (seq == 0 && code == 0) {
                    if (data != null && data.optJSONObject("data") != null) {
                        JSONObject json = data.optJSONObject("data");
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each key of data is read as a game id, and only the list under
                            // sub_game_ID is scanned.
                            if (Integer.parseInt(key) != finalSubGameId) {
                                continue;
                            }
                            JSONArray array = json.optJSONArray(key);
                            for (int i = 0, size = array.length(); i < size; i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object == null) continue;
                                Role role = RoleJsonParser.parseRole(object);
                                if (role == null) {
                                    continue;
                                }
                                if (role.f_roleId == finalTargetRoleId) {
                                    currentRole = role;
                                    selectedRole = role;
                                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            initRoleView();
                                            loadWebPage();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * The X5 extension being present means the engine proxy is used; otherwise system WebView
     * reflection is. Any Throwable is swallowed, so a failed reset never stops the caller.
     */
    private void closeProxy() {
        try {
            if (webView == null) {
                return;
            }
            if (webView.getX5WebViewExtension() != null) {
                TLog.e("WebViewFragmentTag", "closeProxyTbs");
                closeProxyTbs();
            } else {
                TLog.e("WebViewFragmentTag", "closeProxyDefault");
                closeProxyDefault();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void closeProxyDefault() {
        if (webView == null) {
            return;
        }
        try {
            // Returns whether the revert took effect, and that result is only logged.
            boolean b = ProxySettings.revertProxy(webView, MainApplication.class.getName());
            TLog.e("WebViewFragmentTag", "SettingProxy.revertBackProxy b = " + b);
        } catch (Throwable e) {
            TLog.e("WebViewFragmentTag", "SettingProxy.revertBackProxy Throwable e = " + e);
        }
    }

    /**
     * 从webview返回到这个界面，重新检测绑定角色
     */
    private void checkBindRole() {
        // Applies only to title-role pages, including those that fell back to a client page and
        // kept the type in lastPageType. It checks only the signed-in user's own page. If no role
        // is bound for the game (0 when gameItem is null), the host activity is finished.
        if (pageType != TOP_ROLE && pageType != TYPE_TITLE_ROLE && lastPageType != TOP_ROLE && lastPageType != TYPE_TITLE_ROLE) {
            return;
        }

        if (titleSwitchUserId == AccountMgr.getInstance().getMyselfUserId()) {
            if (!RoleBindAlertActivity.isBindRole(gameItem != null ? gameItem.f_gameId : 0, getActivity())) {
                getActivity().finish();
            }
        }
    }

    /**
     * An empty address given to both the HTTP and the HTTPS proxy setting turns the engine proxy
     * off.
     */
    private void closeProxyTbs() {
        if (webView == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("address", "");
        if (webView.getX5WebViewExtension() != null) {
            try {
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the information item to favorites in the background. Success sets favorited and shows a
     * toast. A failure shows errorMsg, which "" + turns into the text "null" when it is null.
     */
    private void collectPage() {
        LegacyNetScene infoCollectionScene = new AddCollectionScene(infoId);
        infoCollectionScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                Context context = GameToolsManager.getInstance().getContext();
                if (seq == 0 && code == 0) {
                    favorited = true;
                    TGTToast.showToast(context, "收藏成功", Toast.LENGTH_SHORT);
                } else {
                    TGTToast.showToast(context, "" + errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(infoCollectionScene);
    }


    /**
     * btn_reload starts the offline download at once on Wi-Fi; on other networks it asks first,
     * with no "visit page" option. btn_more opens a popup with a collect item (only for infoId >
     * 0) and a share item (only when the current game has f_chat).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.btn_reload) {
                if (NetworkUtil.isWifi(getActivity())) {
                    startDownload();
                } else {
                    showDownloadDialog(false);
                }
            } else if (id == ViewIds3.btn_more) {
                Context context = getActivity().getApplicationContext();
                PopupHelper popupHelper = new PopupHelper(context, LayoutIds.popup_web_more);
                int sideMargin = DeviceInfoHelper.dpToPx(context, 15.0F);
                int collectId = ViewIds3.menu_collect;
                if (infoId > 0) {
                    Drawable collectedIcon = ResourcesHelper.getDrawable4(context, DrawableIds3.ic_collected);
                    Drawable collectIcon = ResourcesHelper.getDrawable4(context, DrawableIds3.ic_collect);
                    popupHelper.setText2(collectId,
                            favorited ? "取消收藏" : "收藏");
                    // The label and the icon follow favorited at the moment the popup opens. The
                    // tapped item then toggles the state through the server.
                    popupHelper.setDrawable(collectId, favorited ? collectedIcon : collectIcon, sideMargin, Direction.LEFT);
                    popupHelper.setPaddingFor(collectId, sideMargin, Direction.LEFT);
                    popupHelper.setPaddingFor(collectId, sideMargin, Direction.RIGHT);

                    popupHelper.setClickListener(collectId, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (favorited) {
                                cancelCollect();
                            } else {
                                collectPage();
                            }
                            popupHelper.dismiss();
                        }
                    });
                } else {
                    popupHelper.setVisibilityOf(collectId, View.GONE);
                    popupHelper.setVisibilityOf(ViewIds3.menu_divider, View.GONE);
                }

                int shareId = ViewIds3.menu_share;
                GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                if (item != null && item.f_chat) {
                    Drawable c = ResourcesHelper.getDrawable4(context, DrawableIds3.ic_share);
                    popupHelper.setDrawable(shareId, c, sideMargin, Direction.LEFT);
                    popupHelper.setPaddingFor(shareId, sideMargin, Direction.LEFT);
                    popupHelper.setPaddingFor(shareId, sideMargin, Direction.RIGHT);

                    popupHelper.setText2(shareId, "分享");
                    popupHelper.setClickListener(shareId, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showShareDialog();
                            popupHelper.dismiss();
                        }
                    });
                } else {
                    popupHelper.setVisibilityOf(shareId, View.GONE);
                }

                // Anchored to the tapped button with a 5dp vertical offset.
                popupHelper.showAtLocation(view, 0, DeviceInfoHelper.dpToPx(context, 5.0F));
            }
        }
    };

    /**
     * Share fields come from the host intent, not from the loaded page. A role id is attached only
     * for title-role page types; otherwise it is -1. Information types 2 and 3 offer a longer list
     * of share channels than other types.
     */
    private void showShareDialog() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent h = activity.getIntent();
        long infoId = h.getLongExtra("infoId", 0);
        String title = h.getStringExtra("title");
        String summary = h.getStringExtra("summary");
        String image = h.getStringExtra("icon");
        String url = h.getStringExtra("url");
        Bundle bundle = buildMomentBundle(url);

        bundle.putLong("infoId", infoId);
        int infoType = h.getIntExtra("infoType", 0);
        bundle.putInt("infoType", infoType);
        long roleId = -1;
        if (selectedRole == null) {
            selectedRole = currentRole;
        }
        if ((pageType == TYPE_TITLE_ROLE || pageType == TOP_ROLE) && selectedRole != null) {
            roleId = selectedRole.f_roleId;
        }
        ShareDialog dialog = new ShareDialog(activity, roleId);
        int[] defaultTypes = null;
        if (infoType == 2 || infoType == 3) {
            defaultTypes = new int[]{8, 5, 1, 2, 3, 4};
        } else {
            defaultTypes = new int[]{5, 8};
        }
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            images.add(image);
        }
        dialog.setWebShareParams(defaultTypes, title, summary, url, images, bundle);
        dialog.show();
    }

    /**
     * Shows the download bar and starts a ZipDownloader for remoteVersion. The listener turns a
     * progress fraction into a percentage, for example 0.374 into 37%. It also posts 20032 when
     * the download finishes and 20033 on error, so uiHandler picks the page to load.
     */
    private void startDownload() {
        downloadLayout.setVisibility(View.VISIBLE);
        // buttonName goes into the HTML tip as is, so a null name shows as the text "null".
        downloadTipText.setText(Html.fromHtml("<b><font color=#333333>" + buttonName + "</font></b> 功能正在缓存，请稍等"));

        downloadTask = new ZipDownloader(getActivity(), 1, fileName, folder, remoteVersion);
        downloadTask.setListener(new ZipDownloader.DownloadListener2() {
            @Override
            public void onProgress(double totalProgress, double totalSize, double totalSizeContentLength) {
                int downRate = (int) (totalProgress * 100);
                downloadProgressBar.setProgress(downRate);
                downloadPercentText.setText(downRate + "%  (" + (int) totalSize + "k/" + (int) totalSizeContentLength + "M)");
            }

            @Override
            public void onError() {
                Message message = new Message();
                message.what = 20033;
                uiHandler.sendMessage(message);
                downloadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadFinish() {
                Message msg = new Message();
                msg.what = 20032;
                uiHandler.sendMessage(msg);
                downloadLayout.setVisibility(View.GONE);
            }
        });
        downloadTask.startDownload();
    }

    /**
     * Removes the favorite in the background. Success clears favorited and shows a toast, and a
     * failure shows errorMsg.
     */
    private void cancelCollect() {
        LegacyNetScene infoCollectionDelScene = new DeleteCollectionScene(infoId);
        infoCollectionDelScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                Context context = GameToolsManager.getInstance().getContext();
                if (seq == 0 && code == 0) {
                    favorited = false;
                    TGTToast.showToast(context, "取消收藏成功", Toast.LENGTH_SHORT);
                } else {
                    TGTToast.showToast(context, "" + errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(infoCollectionDelScene);
    }

    /**
     * The local version is read from SplashAdCache under the folder key and sent along with the
     * query. A good response stores the remote version, file name, size and local path, then posts
     * 20031. A non-zero code or a JSON error posts 20033, which falls back to the online page.
     */
    private void requestVersion() {
        localVersion = SplashAdCache.getInstance().getInt(folder);
        LegacyNetScene updateVersionScene = new ButtonCacheScene("" + folder, localVersion);
        updateVersionScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seq, int code, String errorMsg, JSONObject data, Object options) {
                if (seq == 0 && code == 0) {
                    try {
                        JSONObject jsonData = data.getJSONObject("data");
                        remoteVersion = jsonData.optInt("version", 0);
                        fileName = jsonData.optString("file");
                        fileSize = jsonData.optDouble("fileSize");
                        localFilePath = DirManager.getOfflineWebDir() + folder + "/" + startPath;
                        Message message = new Message();
                        message.what = 20031;
                        uiHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 20033;
                        uiHandler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 20033;
                    uiHandler.sendMessage(message);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(updateVersionScene);
    }

    /**
     * The cookie is set before loadUrl so the first request already carries it. titleHelper is
     * told about every URL loaded this way.
     */
    private void loadUrlInternal(String urlString) {
        setCookies(urlString);
        webView.loadUrl(urlString);
        titleHelper.onUrlLoaded(urlString);
    }

    /**
     * Fragment-argument version of parseIntentArgs for ViewPager tabs. It tests the URL keys in
     * the same order, but on fallback it also moves gameId to the current game. It reads title,
     * extra parameter, page options and proxy flag. cacheMode, folder and startPath are not read
     * here, so folder and startPath stay empty after loadContent's reset.
     */
    private boolean readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        gameId = bundle.getInt("game_ID", 0);
        if (bundle.containsKey("open_url")) {
            //此种类型不添加游戏ID和RoleID等信息
            currentUrl = bundle.getString("open_url");
            pageType = TYPE_CLIENT_PAGE;
        } else if (bundle.containsKey("key_open_url_with_role")) {
            //原始的url
            originalUrl = bundle.getString("key_open_url_with_role");
            pageType = TYPE_TITLE_ROLE;
        } else if (bundle.containsKey("KEY_OPEN_URL_WITH_ACCOUNT_ONLY")) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_ACCOUNT_ONLY");
            pageType = TYPE_GAME_ACCOUNTS;
        } else if (bundle.containsKey("KEY_OPEN_URL_WITH_TITLE_ROLE")) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_TITLE_ROLE");
            pageType = TOP_ROLE;
        } else if (bundle.containsKey("KEY_OPEN_URL_WITH_BOTTOM_ROLE")) {
            originalUrl = bundle.getString("KEY_OPEN_URL_WITH_BOTTOM_ROLE");
            pageType = BOTTOM_ROLE;
        } else if (bundle.containsKey("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
            currentUrl = bundle.getString("KEY_OPEN_URL_WITHOUT_FUNCTION");
            pageType = TYPE_CLIENT_PAGE;
        }
        parseOpenUrlGameId();
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameId == 1002) {
            gameId = bundle.getInt("sub_game_ID", 0);
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }
        if (gameItem == null) {
            gameId = GameManager.getCurrentGameId();
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        }

        addParamForNormal = bundle.getBoolean("needToAddParamForNormal", true);
        extraParam = bundle.getString("extraParam");
        pageOptions = bundle.getString("pageOptions");
        webTitle = bundle.getString("title");
        needProxy = bundle.getBoolean("NEED_PROXY", false);
        return true;
    }

    /**
     * 刷新页面，这里只刷新URL带角色切换id的页面，以解决标题和页面不匹配问题
     *
     * @param role
     */
    private void refreshAndReload(Role role) {
        // selectedRole always takes the new role. currentRole follows only for a gather game on
        // the signed-in user's own title switch. Client pages with an empty originalUrl are not
        // reloaded. Otherwise the URL is rebuilt, history is marked for clearing, and the action
        // is reported with eventId + 3.
        selectedRole = role;
        //只有在我自己的标题切换角色信息时，通过im切换账号获取的角色
        if (GameManager.isGatherGame() && titleSwitchUserId == AccountMgr.getInstance().getMyselfUserId()) {
            currentRole = selectedRole;
        }
        if (!TextUtils.isEmpty(originalUrl)) {
            currentUrl = buildUrlWithRole(originalUrl);
            TLog.d("WebViewFragmentTag", "refreshAndReload originalUrl:" + originalUrl + "  \nurl" + currentUrl);
            needClearHistory = true;
            loadUrlInternal(currentUrl);
            if (eventId != 0) {
                ModuleStat.reportAction(eventId + 3, modId);
            }
        }
    }

    private void setCookies(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null && !TextUtils.isEmpty(url)) {
                // 设置默认的 login_origin=start
                cookieManager.setCookie(url, "login_origin=start");
                cookieManager.flush();
                Log.d("WebViewFragmentTag", "Set default cookie login_origin=start for URL: " + url);
            } else {
                Log.w("WebViewFragmentTag", "CookieManager is null or URL is empty");
            }
        } catch (Exception e) {
            Log.e("WebViewFragmentTag", "Error setting default cookies: " + e.getMessage(), e);
        }
    }

    /**
     * 区分tbs和系统的webView
     */
    private void setProxy() {
        // Picks the engine proxy when the X5 extension is present, otherwise system WebView
        // reflection. Failures are ignored.
        try {
            if (webView == null) {
                return;
            }

            if (webView.getX5WebViewExtension() != null) {
                Log.e("WebViewFragmentTag", "setProxyTbs");
                setProxyTbs();
            } else {
                Log.e("WebViewFragmentTag", "setProxyDefault");
                setProxyDefault();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 系统webview设置代理
     */
    private void setProxyDefault() {
        // The stored address must have the form host:port; for example "host:8080" gives ("host",
        // 8080). An empty value, or one that splits into other than two parts such as "a:b:c",
        // leaves the proxy unchanged. A non-numeric port goes through parseIntOrZero.
        if (webView == null) {
            return;
        }
        String proxy = SplashAdCache.getInstance().getString("WEBVIE_PROXY_ADDRESS");
        if (TextUtils.isEmpty(proxy)) {
            return;
        }
        String[] s = proxy.split(":");
        if (s.length != 2) {
            return;
        }
        try {
            boolean b = ProxySettings.setProxy(webView, s[0], MiscUtils.parseIntOrZero(s[1]), MainApplication.class.getName());
            TLog.e("WebViewFragmentTag", "SettingProxy.setProxy b = " + b + " proxy = " + proxy);
        } catch (Throwable e) {
            TLog.e("WebViewFragmentTag", "SettingProxy.setProxy Throwable e = " + e + " proxy = " + proxy);
        }
    }

    /**
     * Registers the common API as "JsCommonApi" and LocalInterface as "GameHelper" for page
     * scripts. The three built-in interface names are removed again. getContext() is cast to
     * Activity, so the fragment must be attached to one.
     */
    private void addJsInterfaces() {
        ActivityWrapper input = new ActivityWrapper();
        input.activity = (Activity) getContext();
        input.role = AccountMgr.getInstance().getCurrentRole();
        JsCommonApi jsCommonApi = new JsCommonApi();
        jsCommonApi.initWrapper(input);
        jsCommonApi.attach(webView, this);
        webView.addJavascriptInterface(jsCommonApi, "JsCommonApi");
        localInterface = new LocalInterface();
        localInterface.attach(webView, this);
        webView.addJavascriptInterface(localInterface, "GameHelper");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * tbs内核设置代理
     */
    private void setProxyTbs() {
        // Sets the same address for HTTP and HTTPS. An empty stored address returns without
        // changing anything.
        if (webView == null) {
            return;
        }
        String proxy = SplashAdCache.getInstance().getString("WEBVIE_PROXY_ADDRESS");
        if (TextUtils.isEmpty(proxy)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("address", "" + proxy);
        if (webView.getX5WebViewExtension() != null) {
            try {
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 给url拼接游戏及角色参数
     *
     * @param webUrl
     * @param role
     */
    private String appendParams(String webUrl, Role role) {
        // The intent's isEncrypt flag (false without an intent) and gameItem go into
        // WebViewUtil.buildFinalUrl. A null role is passed through unchanged.
        boolean isEncrypt = false;
        Intent intent = getHostIntent();
        if (intent != null) {
            isEncrypt = intent.getBooleanExtra("isEncrypt", false);
        }
        return WebViewUtil.buildFinalUrl(webUrl, role, gameItem, null, isEncrypt);
    }

    /**
     * Nothing is appended while currentRole is null or the flag is off. Otherwise selectedRole,
     * defaulted to currentRole, supplies the parameters, so a role picked in the title wins over
     * the current one.
     */
    private String appendParamsIfNeeded(String webUrl) {
        if (addParamForNormal && currentRole != null) {
            //此时必须把当前的role选中传入，不能传入currentRole
            if (selectedRole == null) {
                selectedRole = currentRole;
            }
            webUrl = appendParams(webUrl, selectedRole);
        }
        Log.d("WEB_TEST", "1 after add params webUrl:" + webUrl);
        return webUrl;
    }

    /**
     * canVisit true labels the negative button as visiting the web page and loads the online page;
     * false only dismisses. The size is fileSize / 1048576 rounded half-up to two places. For
     * example, 3,670,016 gives 3.5 and 1,000,000 gives 0.95, shown after buttonName.
     */
    private void showDownloadDialog(final boolean canVisit) {
        if (getActivity() == null) {
            return;
        }
        final WebViewDownloadDialog dialog = new WebViewDownloadDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (canVisit) {
            dialog.setbtnNegative("访问网页");
        } else {
            dialog.setbtnNegative("取消");
        }
        dialog.setUpdateMessage("您当前正在使用非WIFI网络，更新缓存将会消耗您的流量");
        float fileSizeM = (float) (fileSize / (1024 * 1024));
        BigDecimal b = new BigDecimal(fileSizeM);
        fileSizeM = b.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
        dialog.setFileSize(buttonName + "(" + fileSizeM + "M)");
        dialog.setOnUpdateClickListener(new WebViewDownloadDialog.UpdateDialogListener() {
            @Override
            public void onPositiveClick() {
                startDownload();
            }

            @Override
            public void onNegativeClick() {
                if (canVisit) {
                    loadWebFromServer();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * A progress dialog is shown first. The path is chosen by request code: 1001 and 1003 use the
     * taken-picture paths, 1002 and 1004 the picked image from the intent. 1004 gets a path only
     * while cameraPictureDialog exists. Every code then compresses to at most 400 * 1024 bytes and
     * reports through FileChooserCallback.
     */
    protected void handleFileResult(int requestCode, Intent data, Bitmap combine) {
        String filePath = "";
        //提示处理中...
        showProgressDialog("处理中...");
        Context context = getActivity().getApplicationContext();
        switch (requestCode) {
            case 1001:
                filePath = pictureDialog.getTakePictureUri();
                break;

            case 1002:
                filePath = ImageUtils.getPickedImagePath(context, data);
                break;

            case 1003:
                filePath = cameraPictureDialog != null ? cameraPictureDialog.getTakePictureUri() : "";
                break;
            case 1004:
                if (cameraPictureDialog != null) {
                    filePath = ImageUtils.getPickedImagePath(context, data);
                }
                break;
        }
        //压缩文件到400K以内
        FileChooserCallback callback = new FileChooserCallback(this, requestCode);
        ImageUtils.compressImage(getContext(), filePath, 400 * 1024, callback, combine);
    }

    /**
     * Acts only on TOP_ROLE pages. When GameManager.isDNFIP(), only a non-empty description is
     * written to role_desc; otherwise the role is bound to the title text and title description
     * views.
     */
    public void updateRoleDesc(Role role) {
        if (pageType != TOP_ROLE) {
            return;
        }
        if (GameManager.isDNFIP()) {
            TextView roleDesc = (TextView) getContentView().findViewById(ViewIds3.role_desc);
            if (roleDesc != null && role != null && !TextUtils.isEmpty(role.getDesc())) {
                roleDesc.setText(role.getDesc());
            }
        } else {
            TextView roleDesc = (TextView) getContentView().findViewById(ViewIds3.title_text);
            TextView descTv = (TextView) getContentView().findViewById(ViewIds3.title_desc);
            RoleViewHelper.bindRoleView(getContext(), role, roleDesc, descTv);
        }
    }

    /**
     * 更新之前保存的H5页面上的数据
     */
    @Override
    public void loadContent() {

        // Main entry for loading: clears the old page, shows the loading view and, unless the
        // intent asks for isOpenUrlOnly, resets every per-page field. It then reads the source for
        // the current host, refuses localhost URLs, and runs either the other-user path
        // (initClientPage) or the own-user path (initData then initView). Game-change broadcast
        // and bind check follow.
        timingLogger.addSplit("updateView start");
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateview start");
        if (shouldLazyLoad() && !lazyContentInflated) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        clearWebView();
        statusView.showContent();
        // showLoading turns false after the first page starts, so later reloads do not show the
        // loading view again.
        if (loadingView != null && showLoading) {
            ProgressBar pb = (ProgressBar) loadingView.findViewById(ViewIds3.loading_progress);
            if (pb != null) {
                pb.setIndeterminateDrawable(getActivity().getResources().getDrawable(DrawableIds3.loading_progress_drawable));
            }
            loadingView.setVisibility(View.VISIBLE);
        }
        if (downloadLayout != null && showLoading) {
            downloadLayout.setVisibility(View.GONE);
        }

        Intent intent = getHostIntent();
        // Open-URL-only mode loads the intent's open_url unchanged, with no parameters, role or
        // offline logic, and skips the rest of the method. Without open_url nothing loads.
        if (intent == null ? false : intent.getBooleanExtra("isOpenUrlOnly", false)) {
            if (getHostIntent().hasExtra("open_url")) {
                currentUrl = getHostIntent().getStringExtra("open_url");
                pageType = TYPE_CLIENT_PAGE;
                if (!isNotLocalhost()) return;
                initWebView();
                loadUrlInternal(currentUrl);
            }
            return;
        }
        // Each load starts from these defaults. Fields left out here, such as cacheMode, roleId,
        // showSlider and lastPageType, keep their values from earlier loads or from the source
        // read below.
        addParamForNormal = true;
        currentUrl = "";
        originalUrl = "";
        pageType = 0;
        eventId = 0;
        modId = 0;
        webTitle = "";
        gameItem = null;

        remoteVersion = 0;
        localVersion = 0;
        folder = "";
        startPath = "";
        loadLocalDirect = false;
        fileName = "";
        localFilePath = "";
        fileSize = 0;
        currentRole = null;
        selectedRole = null;
        needProxy = false;
        boolean dataSuccess = false;

        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateView start 66666");
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateView start 77777");
        if (inViewPager) {
            dataSuccess = readArguments();
        } else if (MainActivity.class.isInstance(getActivity())) {
            dataSuccess = initFromTabConfig();
        } else {
            dataSuccess = parseIntentArgs();
        }

        // Any localhost address in currentUrl or originalUrl stops the load here, after the source
        // has been read.
        if (!isNotLocalhost()) return;

        if (dataSuccess) {
            // Unless the caller asks to keep its own cookies, cookies for the page are refreshed
            // with no account (null uin, type 0) before the role-specific refresh in the path
            // below.
            boolean withCookie = activity.getIntent().getBooleanExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", false);
            if (!withCookie) {
                Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateview start refresh1111");
                CookieUtil.refreshCookiesForUrl(getCurrentUrl(), null, 0);
                Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateview start refresh1111");
            }
            long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
            // Defaults to the signed-in user. An explicit extra, even 0, replaces that, and any
            // value other than the user's own id selects initClientPage.
            long titleSwitchUserId = myselfUserId;
            if (getHostIntent().getExtras() != null &&
                    getHostIntent().getExtras().containsKey("title_switch_user_id")) {
                titleSwitchUserId = getHostIntent().getExtras().getLong("title_switch_user_id", 0);
            }
            if (titleSwitchUserId != AccountMgr.getInstance().getMyselfUserId()) {
                initClientPage();
            } else {
                initData();
                initView();
            }
        } else {
            statusView.showError(null);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        //如果游戏切换成功，则切换底部的游戏列表
        if (gameItem != null && switchGame) {
            // Tells listeners which game the page belongs to, so the bottom game list can switch
            // to it.
            Intent changeGameIntent = new Intent("change_game_broadcast_action");
            changeGameIntent.putExtra("key_change_current_game", gameItem.f_gameId);
            getActivity().sendBroadcast(changeGameIntent);
        }

        checkBindRole();
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = updateview end");
        timingLogger.addSplit("updateView end");
    }

    /**
     * Role-based pages only fill originalUrl, so this gives cookie refreshes an address before
     * currentUrl is set.
     */
    private String getCurrentUrl() {
        return TextUtils.isEmpty(currentUrl) ? originalUrl : currentUrl;
    }

    private boolean isNotLocalhost() {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("localhost")) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(originalUrl)) {
            return !originalUrl.contains("localhost");
        }
        return true;
    }

    /**
     * 通过图片选择器上传图片给H5
     */
    protected void callUploadPictureCallback(String imagePath, int result) {
        // The path is placed between single quotes in the script text. onActivityResult passes ""
        // and -2 when the user cancels a 1003 or 1004 request.
        String js = "javascript:gamehelper_upload_picture_callback('" + imagePath + "'," + result + ");";
        webView.loadUrl(js);
    }

    /**
     * Title-role page types append parameters from selectedRole or currentRole. Other types append
     * only when resolveRole gives a role with a non-empty uin. The file is loaded directly, not
     * through loadUrlInternal, so no login_origin cookie is set and titleHelper is not told.
     */
    private void loadLocalPage() {
        //先生成URL
        String webUrl = "file://" + localFilePath;
        if (pageType == TYPE_TITLE_ROLE || pageType == TOP_ROLE) {
            webUrl = appendParamsIfNeeded(webUrl);
        } else {
            Role role = resolveRole();
            String uin = role != null ? role.f_uin : "";
            if (!TextUtils.isEmpty(uin)) {
                webUrl = appendParams(webUrl, role);
            }
        }
        webView.loadUrl(webUrl);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * Client pages need a non-empty currentUrl. Title-role pages need a currentRole and build the
     * URL from originalUrl. The reload button is shown on every path so the user can retry the
     * offline package later.
     */
    private void loadWebFromServer() {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = loadWebFromServer start");
        if (pageType == TYPE_CLIENT_PAGE && !TextUtils.isEmpty(currentUrl)) {
            loadUrlInternal(currentUrl);
        } else if ((pageType == TYPE_TITLE_ROLE || pageType == TOP_ROLE) && currentRole != null) {
            CookieUtil.refreshCookiesForUrl(getCurrentUrl(), currentRole.f_uin, currentRole.f_accountType);
            String webUrl = appendParamsIfNeeded(originalUrl);
            loadUrlInternal(webUrl);
        }
        reloadButton.setVisibility(View.VISIBLE);
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = loadWebFromServer end");
    }

    /**
     * Cookies follow currentRole when there is one. Cache mode 0 loads originalUrl online with
     * parameters. Other modes load the local file directly or start the version query. When
     * currentUrl is still empty it takes webUrl, which in cache mode is the raw originalUrl.
     */
    private void loadWebPage() {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = loadwebpage start");
        if (currentRole != null) {
            String webUrl = getCurrentUrl();
            CookieUtil.refreshCookiesForUrl(webUrl, currentRole.f_uin, currentRole.f_accountType);
        }

        String webUrl = originalUrl;
        if (cacheMode == 0) {
            webUrl = appendParamsIfNeeded(webUrl);
            loadUrlInternal(webUrl);
        } else {
            if (loadLocalDirect) {
                localFilePath = DirManager.getOfflineWebDir() + folder + "/" + startPath;
                loadLocalPage();
            } else {
                requestVersion();
            }
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = webUrl;
        }
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = oloadwevpage end");
    }

    /**
     * A query in startPath is cut off before the file test; for example "index.html?tab=2" checks
     * offline dir + folder + "/index.html". Without a '?' the test uses localFilePath, so that
     * must already be set.
     */
    private boolean isLocalFileReady() {
        File file;
        if (startPath.contains("?")) {
            int indexPosition = startPath.indexOf("?", 0);
            String removed = startPath.substring(0, indexPosition);
            String localUrl = DirManager.getOfflineWebDir() + folder + "/" + removed;
            file = new File(localUrl);
        } else {
            file = new File(localFilePath);
        }
        return file.exists();
    }

    /**
     * Tab pages in MainActivity take their settings from the function config of the current game
     * at pageIndex. A missing config returns false, and loadContent then shows the error view. An
     * unknown type leaves pageType at loadContent's reset value, and np == 1 turns the proxy on.
     */
    public boolean initFromTabConfig() {
        gameId = GameManager.getCurrentGameId();
        gameItem = GameStorage.getInstance().getItemByGameId(gameId);

        FlutterParam info = MainFragmentFactory.getInstance().getHomePageFunction(gameId, pageIndex);

        if (info == null) return false;

        switch (info.type) {
            case HomePageFunction.TYPE_OPEN_WEBVIEW_NORMAL:
                pageType = TYPE_CLIENT_PAGE;
                currentUrl = info.uri;
                break;
            case HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO:
                pageType = TYPE_GAME_ACCOUNTS;
                originalUrl = info.uri;
                break;
            case HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE:
                pageType = TYPE_TITLE_ROLE;
                originalUrl = info.uri;
                break;
            case HomePageFunction.TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH:
                pageType = TOP_ROLE;
                originalUrl = info.uri;
                break;
            case HomePageFunction.TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH:
                pageType = BOTTOM_ROLE;
                originalUrl = info.uri;
                break;
        }

        webTitle = info.name;
        eventId = info.eventId;
        modId = info.modId;
        cacheMode = info.cache;
        folder = info.folder;
        startPath = info.start;
        buttonName = info.name;
        loadLocalDirect = false;
        needProxy = (info.np == 1) ? true : false;
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null && webView.getX5WebViewExtension() == null) {
            try {
                Class class1 = webView.getClass();
                Method method =
                        class1.getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            if (needProxy) {
                closeProxy();
            }

            try {
                String js = "javascript:window.gamehelper_webviewfragment_setUserVisibleHint && gamehelper_webviewfragment_setUserVisibleHint(false);";
                webView.loadUrl(js);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    }

    /**
     * 网页切换
     *
     * @see WebViewRoleHelper
     */
    public void onRefresh() {
        // Re-resolves the role, then rebuilds and reloads the page for it.
        refreshAndReload(resolveRole());
    }

    /**
     * The report carries the page URL without its query. On the main thread, a role with the same
     * id as selectedRole is not reloaded, while a new role is saved as the last used role for its
     * game in the WebView module, where resolveRole reads it later. A null role still reloads.
     */
    public void onRoleSwitched(final Role role) {
        Properties kv = new Properties();
        kv.put("url", getUrlWithoutQuery());
        if (roleSelectHelper != null) {
            roleSelectHelper.setReportInfo("webview", kv);
        }
        if (roleSwitchDispatcher != null) {
            roleSwitchDispatcher.setReportParams("webview", kv);
        }

        UiThreadExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone()) return;
                if (role != null) {
                    //如果上次选中的id和这次一样则不刷新
                    if (selectedRole == null || role.f_roleId != selectedRole.f_roleId) {
                        // 存储用户角色切换的相关数据，用户在打开其它页面的时候优先选择刚刚选择过的角色
                        RoleManager.getInstance();
                        RoleManager.saveLastUsedRole(role, role.f_gameId, AppModule.WebView.getModuleName());
                        refreshAndReload(role);
                    }
                } else {
                    refreshAndReload(null);
                }
                updateRoleDesc(role);
                // The title's role chip shows the chosen role, and its switcher offers it.
                initRoleView();
            }
        });
    }

    /**
     * 显示或隐藏侧边栏按钮
     *
     * @param show
     * @param immediate
     */
    public void updateSliderBtn(boolean show, boolean immediate) {
        // Runs only for pages with showSlider set or of TYPE_TITLE_ROLE, and never for gather
        // games. The host must be a BaseActivity.
        if (showSlider || pageType == TYPE_TITLE_ROLE) {
            if (GameManager.isGatherGame()) {
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {
                ((BaseActivity) activity).showOpenSliderBtn(show, immediate);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (localInterface != null) {
            localInterface.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002 || requestCode == 1001 ||
                    requestCode == 1004 || requestCode == 1003) {
                handleFileResult(requestCode, intent, null);
            }
        } else {
            if (requestCode == 1002 || requestCode == 1001) {
                if (filePathCallback == null && filePathCallbacks == null) {
                    return;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            } else if (requestCode == 1004 || requestCode == 1003) {
                callUploadPictureCallback("", -2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = onresume start");
        TLog.d("WebViewFragmentTag", "onResume");
        timingLogger.addSplit("onResume start");

        // Mirrors onPause: reflection resumes only the system WebView. Proxy, visibility hook and
        // onWebShow are refreshed only while the fragment is visible.
        if (webView != null && webView.getX5WebViewExtension() == null) {
            try {
                Class class1 = webView.getClass();
                Method method =
                        class1.getMethod("onResume");
                method.invoke(webView, (Object[]) null);

            } catch (Exception e) {
                TLog.e("WebViewFragmentTag", "", e);
            }
        }

        if (webView != null) {
            if (getUserVisibleHint()) {
                if (needProxy) {
                    setProxy();
                }

                try {
                    String js = "javascript:window.gamehelper_webviewfragment_setUserVisibleHint && gamehelper_webviewfragment_setUserVisibleHint(true);";
                    TLog.d("WebViewFragmentTag", "mWebView.loadUrl(callback)");
                    webView.loadUrl(js);
                } catch (Exception e) {
                    TLog.e("WebViewFragmentTag", "", e);
                }
                notifyWebShow();
            }
        }
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = onresume end");
        timingLogger.addSplit("onResume end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initViews, so a recreated fragment keeps using arguments instead of the
        // intent.
        outState.putBoolean("isViewPagerTab", inViewPager);
    }

    @Override
    public void onDestroyView() {
        if (needProxy) {
            closeProxy();
        }

        //清理WebView对当前的引用
        if (webView != null) {
            webView.stopLoading();
            if ((ViewGroup) webView.getParent() != null) {
                webView.removeAllViews();
            }
            webView.destroy();
        }

        if (eventManager != null) {
            eventManager.unsubscribeAll();
        }
        if (downloadTask != null) {
            downloadTask.pauseDownloads();
            downloadTask.destroy();
        }
        ModuleStat.onExit(eventId);

        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false)) {
            InfoEventReporter.reportEventOverTime(eventId);
        }

        viewLoaded = false;
        pendingVisible = false;

        if (commentController != null) {
            commentController.detach();
        }

        super.onDestroyView();
    }

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only records flags and the start time here; the layout itself comes from the superclass,
        // which handles lazy inflation.
        savedState = savedInstanceState;
        Bundle bundle = getArguments();
        inViewPager = bundle != null ? bundle.getBoolean("isInViewPager") : false;
        lazyLoad = bundle != null ? bundle.getBoolean("enableLazyLoad") : false;
        createTimeMillis = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // localInterface is told that the activity is going away after the WebView is destroyed.
        if (webView != null) {
            webView.destroy();
        }
        if (localInterface != null) {
            localInterface.onActivityDestroy();
        }
    }

    /**
     * Reads flags from originalUrl's query and is skipped in ViewPager tabs. _isComment=1 shows
     * comments; _loadComment=1 sets autoLoad; any _isNew other than "0" sets commentMode 1. For
     * example "?_isComment=1&_isNew=0" gives autoLoad 0 and commentMode 0. _isShare 1 shares a
     * link and 2 shares a screenshot.
     */
    protected void setupCommentAndShare() {
        if (TextUtils.isEmpty(originalUrl)) {
            return;
        }

        if (inViewPager) {
            return;
        }

        Uri uri = Uri.parse(originalUrl);
        if ("1".equals(uri.getQueryParameter("_isComment"))) {
            CommentInfo info = new CommentInfo();
            info.url = originalUrl;
            info.autoLoad = "1".equals(uri.getQueryParameter("_loadComment")) ? 1 : 0;
            info.commentMode = !"0".equals(uri.getQueryParameter("_isNew")) ? 1 : 0;
            showComment(info);
        }

        final String shareFlag = uri.getQueryParameter("_isShare");
        if ("1".equals(shareFlag) || "2".equals(shareFlag)) {
            if (titleBarView == null) {
                return;
            }
            TextView shareTextView = (TextView) titleBarView.findViewById(ViewIds3.btn_share);
            if (shareTextView == null) {
                return;
            }

            // An already visible share button, or a visible "more" button, leaves the title bar as
            // it is.
            if (shareTextView.getVisibility() == View.VISIBLE) {
                return;
            }

            View collectButton = titleBarView.findViewById(ViewIds3.btn_more);
            if (collectButton != null && collectButton.getVisibility() == View.VISIBLE) {
                return;
            }

            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setText(GameToolsManager.getInstance().getContext().getString(StringRes.share));
            shareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRole == null) {
                        selectedRole = currentRole;
                    }
                    if ("2".equals(shareFlag) && localInterface != null) {
                        //截屏分享
                        localInterface.captureAndShareScreenImage(null, originalUrl);
                    } else {
                        // Title falls back to webTitle, then the page title, then a fixed word,
                        // and the summary falls back to the title. The role id is sent only for
                        // title-role pages.
                        String title = uri.getQueryParameter("_title");
                        String summary = uri.getQueryParameter("_summary");
                        if (TextUtils.isEmpty(title)) {
                            if (!TextUtils.isEmpty(webTitle)) {
                                title = webTitle;
                            } else {
                                title = webView != null ? webView.getTitle() : "活动";
                                title = TextUtils.isEmpty(title) ? "活动" : title;
                            }
                        }
                        if (TextUtils.isEmpty(summary)) {
                            summary = title;
                        }
                        long roleId = -1;
                        if (pageType == TYPE_TITLE_ROLE || pageType == TOP_ROLE) {
                            roleId = selectedRole != null ? selectedRole.f_roleId : -1;
                        }
                        WebViewUtil.showShareDialog(getActivity(), roleId, originalUrl, title, summary, "", buildMomentBundle(originalUrl));
                    }
                }
            });
        }
    }

    /**
     * Nothing happens without a content view, a comment view or a URL. The first call creates the
     * presenter and fetches comment info. A later call with different info updates the stored info
     * and fetches again. The same info, or a presenter without info, only makes the view visible.
     */
    protected void showComment(CommentInfo info) {
        if (getContentView() == null || info == null || TextUtils.isEmpty(info.url) || commentView == null) {
            return;
        }
        if (commentController == null) {
            commentController = new CommentPresenter();
        } else if (commentController.getInfo() != null) {
            CommentInfo exist = commentController.getInfo();
            if (exist != null && !exist.isSame(info)) {
                exist.update(info);
            } else {
                info = null;
            }
        } else {
            info = null;
        }
        if (info != null) {
            LegacyNetScene scene = new UrlCommentInfoScene(info.url);
            final CommentInfo finalInfo = info;
            final CommentView finalView = commentView;
            scene.setCallback(new CommentNetCallback(this, finalInfo, finalView));
            SceneCenter.getInstance().sendInBackground(scene);
        } else {
            commentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initWebView runs before every load. The branch for pageType decides how the page loads, and
     * a type that matches none of them loads nothing. Comment and share setup runs last, after
     * originalUrl has its final value.
     */
    protected void initView() {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView start");
        //常规设置
        initWebView();

        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView start 111111");
        if (pageType == TYPE_CLIENT_PAGE) {
            titleBarView.findViewById(ViewIds3.title_role_switch).setVisibility(View.GONE);
            // The first main role of the game, or of the platform id when gameItem is null,
            // supplies the uin. A CF-type gather game uses selectedRole instead.
            List<Role> roles = RoleManager.getInstance().getAccountsByGameId(gameItem != null ? gameItem.f_gameId : GameIdMapping.platformId);
            String uin = "";
            Role firstRole = null;
            if (roles != null) {
                for (Role role : roles) {
                    if (role.f_main) {
                        uin = "" + role.f_uin;
                        firstRole = role;
                        break;
                    }
                }
            }
            if (GameManager.isCFTypeGatherGame() && selectedRole != null) {
                uin = selectedRole.f_uin;
                firstRole = selectedRole;
            }
            if (!TextUtils.isEmpty(uin)) {
                Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView start refresh1111");
                int accType = firstRole != null ? firstRole.f_accountType : 0;
                // Skips the refresh when initData already used the same uin and account type,
                // because those cookies are still current.
                if (!uin.equalsIgnoreCase(lastUin) || lastAccType != accType) {
                    CookieUtil.refreshCookiesForUrl(getCurrentUrl(), uin, firstRole != null ? firstRole.f_accountType : 0);
                }
                Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView start refresh2222,uin = " + uin + ",typ=" + firstRole.f_accountType);
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                if (cacheMode == 0) {
                    Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView start loadurl");
                    loadUrlInternal(currentUrl);
                } else {
                    if (loadLocalDirect) {
                        localFilePath = DirManager.getOfflineWebDir() + folder + "/" + startPath;
                        loadLocalPage();
                    } else {
                        requestVersion();
                    }
                }
            }

            Activity activity = getActivity();

            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null && intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
                    titleBarView.findViewById(ViewIds3.btn_share).setVisibility(View.GONE);
                    titleBarView.findViewById(ViewIds3.btn_more).setVisibility(View.GONE);
                }
            }
        } else if (pageType == TYPE_TITLE_ROLE) {
            titleBarView.findViewById(ViewIds3.title_role_switch).setVisibility(View.GONE);
            // The intent extra defaults to true here, so the slider is hidden whenever that extra
            // is missing and the game is a gather game.
            boolean inViewPager = getActivity().getIntent().getBooleanExtra("isInViewPager", true);
            //主tab不用调用这个按钮
            if (!(inViewPager && GameManager.isGatherGame())) {
                updateSliderBtn(true, false);
            }

            loadWebPage();
        } else if (pageType == TOP_ROLE) {
            titleBarView.findViewById(ViewIds3.title_role_switch).setVisibility(View.GONE);

            // A known role loads at once. Otherwise loadRoleFromServer fetches it, and nothing
            // shows until it responds with a match.
            if (currentRole != null && selectedRole != null) {
                //直接进行角色初始化
                initRoleView();
                loadWebPage();
            } else {
                loadRoleFromServer();
            }

        } else if (pageType == BOTTOM_ROLE) {
            titleBarView.findViewById(ViewIds3.title_role_switch).setVisibility(View.GONE);
            sendExtraParams();
            loadWebPage();
        } else if (pageType == TYPE_GAME_ACCOUNTS) {
            titleBarView.findViewById(ViewIds3.title_role_switch).setVisibility(View.GONE);
            loadWebPage();
        }

        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView end 00000");
        // 是否显示评论
        setupCommentAndShare();

        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initView end");
    }

    /**
     * 获取当前页面使用的角色
     *
     * @return
     */
    protected Role resolveRole() {
        // Three cases. Gather games use the last role saved for the sub game, or
        // RoleManager.getRole(gameId), accepted only if its game matches. TOP_ROLE pages pick from
        // that game's roles by roleId, or the first one. Every other case uses the account's
        // current role. Example: sub game 7, no saved role and getRole giving a role of game 5
        // returns null.
        int subGameId = 0;
        if (GameManager.isGatherGame()) {
            if (inViewPager) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    subGameId = bundle.getInt("sub_game_ID", 0);
                }
            } else {
                Intent intent = getHostIntent();
                if (intent != null) {
                    subGameId = intent.getIntExtra("sub_game_ID", 0);
                }
            }

            // Without a sub game id the page's own gameId is used. Ids 0, 1001 and 1008 give way
            // to the sub game currently in use, when one exists.
            if (subGameId <= 0) {
                subGameId = gameId;
            }

            //没有指定subGame
            if (subGameId == 0 || (subGameId == 1001 || subGameId == 1008)) {
                int playingSubGame = 0;
                GameItem item = AccountMgr.getInstance().getCurrentSubGame();
                if (item != null) {
                    playingSubGame = item.f_gameId;
                }
                if (playingSubGame != 0) {
                    //如果有有效的当前选中的游戏id，则以该id为准
                    subGameId = playingSubGame;
                }
            }

            RoleManager.getInstance();
            Role lastUserRole = RoleManager.getLastUsedRole(subGameId, AppModule.WebView.getModuleName());
            if (subGameId != 0) {
                if (lastUserRole == null) {
                    lastUserRole = RoleManager.getRole(gameId);
                }
            } else {
                lastUserRole = RoleManager.getRole(gameId);
                subGameId = gameId;
            }
            if (lastUserRole != null && lastUserRole.f_gameId == subGameId) {
                return lastUserRole;
            }
            return null;
        } else if (pageType == TOP_ROLE) {
            subGameId = getHostIntent().getIntExtra("sub_game_ID", 0);
            if (subGameId == 0) {
                subGameId = AccountMgr.getInstance().getCurrentGameId();
            }
            Role lastUsedRole = null;
            if (subGameId != 0) {
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(subGameId);
                if (roles != null && !roles.isEmpty()) {
                    // roleId 0 takes the first role. Otherwise the loop keeps the last role whose
                    // id matches, and stays null when none does.
                    if (roleId == 0) {
                        lastUsedRole = roles.get(0);
                    } else {
                        for (Role role : roles) {
                            if (role != null && role.f_roleId == roleId) {
                                lastUsedRole = role;
                            }
                        }
                    }
                }
                if (lastUsedRole != null && lastUsedRole.f_gameId == subGameId) {
                    return lastUsedRole;
                }
            }
            return null;
        }
        return AccountMgr.getInstance().getCurrentRole();
    }

    protected boolean isWebHostTrusted() {
        if (webView != null) {
            String host = null;
            try {
                host = WebViewFragment.this.webView.getUrl();
            } catch (Throwable e) {
                host = WebViewFragment.this.currentUrl;
            }
            URL url = null;
            try {
                url = new URL(host);
                String domain = url.getHost().toLowerCase();
                if (isTrustedHost(domain)) {
                    //host是可信任的
                    return true;
                }
                if (host.toLowerCase().startsWith("file://")) {
                    //是离线包，可信任
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A suffix match that includes the leading dot, so only subdomains pass and the bare domain
     * does not. Debug builds also accept the exact entries in testHosts.
     */
    private boolean isTrustedHost(String host) {
        LogUtil.debug("WebViewFragmentTag", "host is :" + host);
        if (host != null && host.endsWith(".qq.com")) {
            return true;
        }
        if (AppConfig.isDebug) {
            return testHosts.contains(host);
        }
        return false;
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Override
    public void showProgressDialog(String message) {
        super.showProgressDialog(message);
    }

    /**
     * Called from outside to push the current role's cookies for the page address again. Nothing
     * happens without a current role.
     */
    public void syncRoleCookie() {
        if (currentRole != null) {
            String currentUrl = getCurrentUrl();
            CookieUtil.refreshCookiesForUrl(currentUrl, currentRole.f_uin, currentRole.f_accountType);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean canBack = false;
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            String url = null;
            int step = -1;
            boolean moved;
            while (true) {
                if (!webView.canGoBackOrForward(step)) {
                    moved = false;
                    break;
                }
                //跳过空白页
                if (!list.getItemAtIndex(list.getCurrentIndex() + step).getUrl().equals("about:blank")) {
                    url = list.getItemAtIndex(-step).getUrl();
                    webView.goBackOrForward(step);
                    moved = true;
                    break;
                }
                step--;
            }
            if (url != null) {
                canBack = moved;
            }
        }
        Log.d("WebViewFragmentTag", "onBackPressed:" + canBack);
        return canBack;
    }

    /**
     * 通知H5页面已显示
     */
    private void notifyWebShow() {
        // Unlike the visibility hook, this call is not guarded, and a missing function is only
        // ignored.
        if (webView != null) {
            try {
                //触发H5上WebShow的执行
                String js = "javascript:onWebShow();";
                webView.loadUrl(js);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_WEB_PAGE_CLOSE:
                if (param == null || !(param instanceof String)) {
                    return;
                }
                try {
                    TLog.i("WebViewFragmentTag", "WebViewFragment ON_WEB_PAGE_CLOSE 》》 receive url  " + webView.getUrl());
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    JSONObject data = new JSONObject(param.toString());
                    if (data.optInt("hashcode") == activity.hashCode()) {
                        final String js = "javascript:" + data.optString("callback") + "('" + data.optString("param") + "');";
                        UiThreadExecutor.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl(js);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ON_GAME_SELECT_CHANGED:
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) activity).showOpenSliderBtn(false, false);
                        }
                    });
                }
                break;
            case ON_ACCOUNT_SWITCH:
                final Activity activity2 = getActivity();
                if (activity2 == null) {
                    return;
                }
                activity2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentRole = resolveRole();
                        refreshAndReload(currentRole);
                    }
                });
                break;
            case ON_BIND_TEL:
                final Activity activity3 = getActivity();
                if (activity3 instanceof WebViewActivity) {
                    activity3.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Role role = resolveRole();
                            refreshAndReload(role);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventReceived(final Object param) {
        if (param instanceof String && webView != null && webView.getWebViewClient() != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = (String) param;
                    if (TextUtils.equals(url, originalUrl)) {
                        Log.d("LEAGUE_TEST", "same url: " + url);
                        return;
                    }

                    webView.clearHistory();
                    originalUrl = url;
                    loadWebPage();
                    Log.d("LEAGUE_TEST", "refresh url: " + url);
                }
            });
        }
    }

    protected void setTitleText(String title) {
        // TOP_ROLE pages keep their title area for the role switch, so page titles are written
        // there only when GameManager.isDNFIP().
        if (pageType != TOP_ROLE || GameManager.isDNFIP()) {
            String text = titleHelper.formatTitle(title);
            ((TextView) titleBarView.findViewById(ViewIds3.title_text)).setText(text);
            if (GameManager.isNewCommon()) {
                ((TextView) titleBarView.findViewById(ViewIds3.title_text)).getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * The bitmap matches the WebView's current size. The system engine is drawn through its
     * drawing cache over a white background. The X5 engine draws its visible area straight into
     * the canvas. On an exception the bitmap is still returned, possibly blank.
     */
    public Bitmap captureScreenshot() {
        if (webView == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        try {
            if (webView.getX5WebViewExtension() == null) {
                //系统内核通过drawing cache截图
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawColor(Color.WHITE);
                webView.setDrawingCacheEnabled(true);
                webView.buildDrawingCache();
                canvas.drawBitmap(webView.getDrawingCache(), 0.0F, 0.0F, paint);
                webView.setDrawingCacheEnabled(false);
                webView.destroyDrawingCache();
                return bitmap;
            }
            webView.getX5WebViewExtension().snapshotVisible(canvas, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private class GameHelperChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            // When the engine gives no progress view, an empty full-size FrameLayout is returned
            // instead.
            View view = super.getVideoLoadingProgressView();
            if (view == null) {
                view = new FrameLayout(getActivity());
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            try {
                String msg = message.message();
                int lineNum = message.lineNumber();
                String sourceID = message.sourceId();
                String messageLvl = message.messageLevel().toString();
                Log.e("WebViewFragmentTag", "mUrl = " + currentUrl + "  messageLevel = " + messageLvl + "  sourceID = " + sourceID + "  lineNumber = " + lineNum + "  message = " + msg);
            } catch (Throwable e) {
                TLog.e("WebViewFragmentTag", e);
            }
            return super.onConsoleMessage(message);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app handles the alert, so the JsResult is resolved either
            // way. It is cancelled at once when the activity is gone, or when the dialog is
            // dismissed or cancelled.
            if (isActivityGone() || (getActivity() != null && getActivity().isFinishing())) {
                result.cancel();
                return true;
            } else {
                Dialog dialog = DialogHelper.showAlert(getActivity(), "提示", message, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (result != null)
                                    result.cancel();
                            }
                        });
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (result != null)
                            result.cancel();
                    }
                });
                return true;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (isActivityGone() || getActivity().isFinishing()) {
                result.cancel();
                return true;
            }
            Dialog dialog = DialogHelper.showConfirm(getActivity(), "提示", message, "取消",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (result != null) {
                                if (which == DialogInterface.BUTTON_NEGATIVE)
                                    result.cancel();
                                else
                                    result.confirm();
                            }
                        }
                    });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (result != null)
                        result.cancel();
                }
            });
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (progressBar != null && !isFullscreen) {
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    int endProgress = (int) (newProgress / 100.0 * progressBar.getMax());
                    progressBar.setProgress(endProgress);
                } else {
                    progressBar.setProgress(progressBar.getMax());
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(webTitle) && !TextUtils.equals("about:blank", title)) {
                //更新标题
                setTitleText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            TLog.d("WebViewFragmentTag", "onShowFileChooser...");
            WebViewFragment.this.filePathCallbacks = callback;
            pictureDialog = new SelectPictureDialog(getActivity());
            fileChooserRequestCode = 3;
            pictureDialog.setHandleActivityResultFragment(true, WebViewFragment.this, 3);
            pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (filePathCallbacks == null) {
                        return;
                    }
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            });
            pictureDialog.show();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                    String capture) {
            TLog.d("WebViewFragmentTag", "openFileChooser...");
            WebViewFragment.this.filePathCallback = valueCallback;

            pictureDialog = new SelectPictureDialog(getActivity());
            fileChooserRequestCode = 3;
            pictureDialog.setHandleActivityResultFragment(true, WebViewFragment.this, 3);
            pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (filePathCallback == null) {
                        return;
                    }
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            });
            pictureDialog.show();
        }
    }

    private class WebBrowserClient extends WebViewClient {
        /**
         * History is cleared once, after the page built by refreshAndReload has finished, then the
         * flag is reset. Loading ends here, and onWebShow is sent only to a visible page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            TLog.d("WebViewFragmentTag", "onPageFinished:" + url);
            if (needClearHistory) {
                webView.clearHistory();
            }
            needClearHistory = false;
            TLog.d("WebViewFragmentTag", "contentHeight:" + webView.getContentHeight());
            if (webView instanceof InfoDetailCalScrollWebView) {
                ((InfoDetailCalScrollWebView) webView).startHeightDetection();
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (getUserVisibleHint()) {
                notifyWebShow();
            }
            timingLogger.dumpToLog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadingView == null) {
                return;
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    showLoading = false;
                }
            }, 800);

            Context context = getContext();
            if (context != null) {
                boolean isMobile = NetworkUtil.isMobile(context);
                boolean is2G = NetworkUtil.is2G(context);
                boolean is3G = NetworkUtil.is3G(context);
                boolean isSlowNetwork = is2G || is3G;
                if (isMobile && isSlowNetwork) {
                    TGTToast.showToast("当前移动网络信号差");
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, final String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            TLog.d("WebViewFragmentTag", "onReceivedError errorCode：" + errorCode + ";description：" + description + ";failingUrl:" + failingUrl);
            if (failingUrl.contains("file://") && eventId != 0) {
                ModuleStat.reportError(eventId + 88, modId, description);
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            statusView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = webView.getUrl();
                    final String text = "javascript:document.body.innerHTML=\"" + "" + "\"";
                    webView.loadUrl(text);
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.clearHistory();
                            webView.loadUrl(url);
                            statusView.showContent();
                        }
                    }, 200);
                }
            });
            if (!NetworkUtil.is3G(WebViewFragment.this.getContext())) {
                NetworkUtil.is2G(WebViewFragment.this.getContext());
            }

            try {
                Properties properties = new Properties();
                properties.put("type", "webview");
                properties.put("errorCode", errorCode);
                properties.put("description", description);
                properties.put("url", failingUrl);
                properties.put("netType", NetworkUtil.getNetworkType(getContext()));
                properties.put("userAgent", WebViewFragment.this.webView.getSettings().getUserAgentString());
                StatReporter.report("3000", "90000", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            TLog.i("WebViewFragmentTag", "跳转的url:" + url);

            if (IntentLauncher.launchUrl(getContext(), url)) {
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                TLog.d("WebViewFragmentTag", "shouldOverrideUrlLoading url:" + url);
                //如果携带角色选择
                if (currentRole != null) {
                    CookieUtil.refreshCookiesForUrl(url, currentRole.f_uin, currentRole.f_accountType);
                }

                setCookies(url);
                return false;
            } else {
                //判断是否支持
                if (urlSchemeHandler.isPartnerScheme(url)) {
                    urlSchemeHandler.showLeaveDialog(getActivity(), url, "未找到对应应用");
                }
                return true;
            }
        }
    }

    public String getUrlWithoutQuery() {
        if (webView != null) {
            String url = webView.getUrl();
            if (url != null) {
                int offset = url.indexOf("?");
                if (offset != -1) {
                    return url.substring(0, offset);
                } else {
                    return url;
                }
            }
        }
        return "";
    }

    /**
     * Allowed downloads open in an external app through ACTION_VIEW, and other URLs are ignored. A
     * missing handler is only logged.
     */
    private class BrowserDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                if (DownloadUrlFilter.INSTANCE.isAllowed(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                TLog.i("WebViewFragmentTag", "default browser is uninstalled!");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initWebView start");
        if (getActivity() != null && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new GameHelperChromeClient());
        webView.setWebViewClient(new WebBrowserClient());
        webView.setDownloadListener(new BrowserDownloadListener());

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (allowAutoPlay) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        if (getActivity() != null) {
            String appCachePath = getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
            String geolocationPath = getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath();
            webSettings.setGeolocationDatabasePath(geolocationPath);
        }

        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        String userAgent = webSettings.getUserAgentString();
        // Each rewrite starts from the same original string, so if one device-maker name appears
        // in more than one casing, only the last replacement takes effect.
        if (userAgent.contains("CoolPad")) {
            webSettings.setUserAgent(userAgent.replaceAll("CoolPad", "Xiaomi"));
        }
        if (userAgent.contains("coolpad")) {
            webSettings.setUserAgent(userAgent.replaceAll("coolpad", "xiaomi"));
        }
        if (userAgent.contains("COOLPAD")) {
            webSettings.setUserAgent(userAgent.replaceAll("COOLPAD", "XIAOMI"));
        }

        // 设置userAgent，让浏览器支持GHUA
        String originUserAgent = webSettings.getUserAgentString();
        int versionCode = DeviceInfoHolder.getInstance().getVersionCode();
        // Adds a fixed marker and GameHelper_<platformId>/<versionCode> so pages can recognise the
        // app. For example platform 5 and version 300 end with "GameHelper_5/300".
        String newUserAgent = originUserAgent + " GH_QQConnect "
                + String.format("GameHelper_%s/%s", Integer.valueOf(GameIdMapping.platformId), Integer.valueOf(versionCode));
        TLog.d("WebViewFragmentTag", "userAgent:" + newUserAgent);
        webSettings.setUserAgent(newUserAgent);
        if (webView.getX5WebViewExtension() != null) {
            TLog.i("WebViewFragmentTag", "TGT CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            TLog.i("WebViewFragmentTag", "x5 fail");
        }
        try {
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //add js interface
        addJsInterfaces();

        // Each initialisation leaves the proxy in the state needProxy asks for, since a reused
        // WebView may still carry an earlier setting.
        if (needProxy) {
            setProxy();
        } else {
            closeProxy();
        }

        Log.d("WebViewFragmentTag", "activityWebViewFragmentTag, ActivityManager testtiem = initWebView end");
    }

}
