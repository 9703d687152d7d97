/*
 * Hosts the app's main screen: a drawer holding a slide-menu fragment, a bottom RadioGroup of tabs
 * whose buttons carry fragment ids as view tags, and content fragments swapped through
 * MainFragmentFactory. onCreate checks that a current game exists and exits the process if it does
 * not. Otherwise it writes gray-release flags, subscribes to EventCenter events, starts the guide
 * and update checks, builds the drawer, and calls setupMainPage, which rebuilds the tabs and fires
 * startup network scenes. Events reach eventProc and are mostly moved onto the UI thread. Shared
 * fields such as guideInProgress, pendingGuide, resumed and savedPageState coordinate the guide,
 * advertisement and home-page state across lifecycle calls, while SplashAdCache keys record
 * one-shot flags.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.ApnUtil;
import bili.SdkInitializer;
import bili.DirManager;
import bili.Md5Util;
import bili.StringRes;
import bili.KeyValueStore;
import bili.StatusBarUtil;
import bili.PlatformAccountInfo;
import bili.ButtonRegistry;
import bili.LoginStateManager;
import bili.DrawerInitHook;
import bili.OpenBlackManager;
import bili.BlinkTipPopup;
import bili.EventSubscriptions;
import bili.AccountHelper;
import bili.GameEventListener;
import bili.AddGamesScene;
import bili.AsyncTaskRunner;
import bili.BlacklistScene;
import bili.CollectionUtils;
import bili.Analytics;
import bili.HelperUtils;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.DateUtil;
import bili.OfficialAccountsScene;
import bili.LayoutIds;
import bili.FrontCoverScene;
import bili.ShareCallbackScene;
import bili.GameSettingScene;
import org.greenrobot.eventbus.EventBus;
import bili.CircleListScene;
import bili.SharedHolder;
import bili.FriendListScene;
import bili.CompatSkinUtils;
import bili.NetEndListener;
import bili.EventCenter;
import bili.ChatGroupScene;
import bili.LaunchTask;
import bili.DownloadDbHelper;
import bili.UpdateAppScene;
import bili.AppConfig;
import bili.GameIdMapping;
import bili.SplashAdCache;
import bili.DeviceInfoHolder;
import bili.TabItem;
import bili.MomentMenusScene;
import bili.AdvertisementScene;
import bili.ViewIds3;
import bili.UiThreadExecutor;
import bili.MyCircleListScene;
import bili.GameDownloadManager;
import bili.Navigator;
import bili.SceneCenter;
import bili.ServerUrl;
import bili.SafeNumberParser;
import bili.CircleListNetScene;
import bili.UserConfigScene;
import bili.WifiInfoReporter;
import bili.GetChatRolesRequest;
import bili.SchemeHandler;
import bili.AppForegroundMonitor;
import bili.ShareRewardHandler;
import bili.StrangerListRequest;
import bili.StatisticsReporter;
import bili.MobileUrlNetScene;

import com.bilibili.biliplayersdk.BiliPlayerSDK;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.bible.app.LifecycleFragment;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.advertisement.AdvertisementActivity;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.role.WxAccountAlertActivity;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.update.DownloadManager2;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.MainMobileActivity;
import com.tencent.settings.teenmode.TeenModeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements GameEventListener so that EventCenter delivers each event subscribed in onCreate to
 * eventProc. The activity is also registered on the EventBus default bus, whose string events
 * reach onMessageEvent.
 */
public class MainActivity extends BaseActivity implements GameEventListener {
    private static final String TAG = "MainActivity";
    /**
     * Tab view id restored from a saved instance state. onGameSelectChanged uses it once to
     * re-check that tab, then resets it to 0 so later game changes fall back to the default tab.
     */
    private int checkedRadioButtonId;
    /*
         * 退出标记，点击两次退出
         */
    private boolean exitPending;
    /**
     * Bundle from HomePageBaseFragment.saveState, captured in onPause and onSaveInstanceState. It
     * is handed back to the home-page fragment after recreation or an activity result, then set to
     * null once consumed.
     */
    private Bundle savedPageState;
    /**
     * Result of an onActivityResult that arrived before a home-page fragment with saved state
     * could take it. The posted runnable in onGameSelectChanged replays it, but only together with
     * savedPageState.
     */
    private Intent pendingIntent;
    private int pendingRequestCode;
    private int pendingResultCode;

    private DrawerLayout drawerLayout;
    private ViewGroup menuContainer;
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * Weak so the activity does not keep alive a fragment the factory has dropped.
     * getCurrentFragment returns null once it is cleared or collected.
     */
    private WeakReference<BaseContentFragment> currentFragmentRef;

    private EventSubscriptions eventRegistrar;
    /**
     * Set by toggleDrawer and cleared when the drawer reaches full open, so the open report
     * carries source "1" for a toggle and "2" for any other opening, such as a swipe.
     */
    private boolean menuOpenedManually = false;
    private BroadcastReceiver guideFinishedReceiver;
    /**
     * True while a guide step above 0 is on screen. showAdvertisement does nothing while it is
     * set, so an ad never covers a running guide.
     */
    private boolean guideInProgress;
    private TabBarIconPresenter tabBarIconPresenter = new TabBarIconPresenter();
    private List<HomePageFunction> homePageFunctions = new ArrayList<>();
    /**
     * Popup created lazily on the first window focus gain; updateFloatingWindow ignores state
     * changes until it exists.
     */
    private BlinkTipPopup floatingWindow;
    /**
     * Holds the checked tab's view id, as set by changeCurrentFragment, not a position in the tab
     * bar.
     */
    private int currentTabIndex = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int counter = 0;
    /**
     * True between onResume and onPause; the advertisement runnable checks it so no ad activity
     * starts while the screen is not in front.
     */
    private boolean resumed = false;
    /**
     * Set when an ad was skipped because a guide fragment occupied the guide container. The
     * ON_MAINACTIVITY_HIDE_GUIDE event retries the ad and clears it.
     */
    private boolean pendingGuide = false;
    /**
     * Passed to ComplexRoleManager.updateRoles; it becomes false after the first background role
     * load that follows a game selection.
     */
    private boolean isFirstGameSelect = true;
    /**
     * Set in onResume and cleared in onDestroy only if it still points at this activity, so a
     * newer instance's registration is not wiped by an older one being destroyed.
     */
    public static MainActivity instance;
    public RadioGroup tabGroup;
    private Map<Integer, Boolean> tabStateMap = new HashMap<>();
    private boolean menuFragmentAdded = false;
    /**
     * Sub-tab name that onNewIntent hands to tabCheckListener when checking a radio button fires
     * the listener instead of a direct switchTab call. The listener consumes it once.
     */
    private String pendingSubTabName = "";
    /**
     * Listener passed by reflection to the select-game guide helper in showSelectGameGuide; it is
     * built in the constructor.
     */
    private GuideManager.GuideActionListener guideListener;

    private GameEventListener eventListener;

    /**
     * Replays a stored notification action. The background step reads the JSON saved under
     * "handle_notification_event" and returns {gameId, HomePageFunction}, or null. The UI callback
     * then runs the function's button action for that game.
     */
    private void handleNotificationEvent() {
        AsyncTaskRunner.runAsync(new AsyncTaskRunner.AsyncTask2<Object[]>() {
            @Override
            public Object[] run() {
                // An empty value means no pending notification; the task then returns null and the
                // callback does nothing.
                String json = SplashAdCache.getInstance().getString("handle_notification_event");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject eventJson = new JSONObject(json);
                        int gameId = eventJson.optInt("gameId");
                        HomePageFunction function = new HomePageFunction(eventJson);
                        return new Object[] { gameId, function };
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on a parse error alike, so a stored event is
                        // consumed once and a malformed one is not retried on the next launch.
                        SplashAdCache.getInstance().putString("handle_notification_event", "");
                    }
                }
                return null;
            }
        }, new AsyncTaskRunner.AsyncCallback<Object[]>() {
            @Override
            public void run(Object[] param) {
                // Both games must resolve; if the target game or the current game is unknown, the
                // action is dropped.
                if (param != null && param.length == 2) {
                    int gameId = (Integer) param[0];
                    HomePageFunction function = (HomePageFunction) param[1];
                    GameItem game = GameManager.getInstance().getGameItemById(gameId);
                    GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                    if (game != null && currentGame != null) {
                        // When the target game differs from the current one, a change-game
                        // broadcast is sent first and the action runs 1000 ms later, so it sees
                        // the switched game. For the same game it runs at once.
                        if (gameId != currentGame.f_gameId) {
                            Intent intent = new Intent("change_game_broadcast_action");
                            intent.putExtra("key_change_current_game", game.f_gameId);
                            sendBroadcast(intent);
                            GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ButtonRegistry.handleButtonAction(MainActivity.this, function.getJson(), game);
                                }
                            }, 1000);
                        } else {
                            ButtonRegistry.handleButtonAction(MainActivity.this, function.getJson(), game);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers the player SDK with keys from AppConfig, only when GameManager.isCFIP() is true.
     */
    private void registerBiliPlayerSdk() {
        if (!GameManager.isCFIP()) {
            return;
        }
        BiliPlayerSDK.register(AppConfig.getValue("biliAppkey"), AppConfig.getValue("biliSecret"));
    }

    @Override
    protected int getLayoutResourcesId() {
        return LayoutIds.activityMain;
    }

    /**
     * Starts the launch timing trace that onCreate and onResume mark and onResume's idle handler
     * reports. It also builds the listener for the reflective select-game guide.
     */
    public MainActivity() {
        SharedHolder.instance.begin();
        SharedHolder.instance.mark("MainActivity.new");
        guideListener = new GuideManager.GuideActionListener() {
            @Override
            public void onAction(int action, boolean done) {
                // On completion it records the info guide as shown, which unblocks
                // showAdvertisement for CF-type gather games, then tries the ad and posts the
                // close event. Any step above 0 marks a guide as running.
                if (done) {
                    guideInProgress = false;
                    SplashAdCache.getInstance().putBoolean("CFIP_INFO_GUIDE_IS_SHOW",
                        true);
                    showAdvertisement();
                    // Here this is the anonymous listener, not the activity, so observers receive
                    // the listener as the event data.
                    EventCenter.getInstance().postEvent(EventId.ON_GAME_SELECT_GUIDE_CLOSE, this);
                } else {
                    if (action > 0) {
                        guideInProgress = true;
                    }
                }
            }
        };
    }

    @Override
    protected boolean isCustomToolBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after the current-game check depends on a game being set; the early return
        // below skips all other setup.
        super.onCreate(savedInstanceState);
        SplashAdCache.getInstance().compareAndSetInt("LAST_LOGIN_TYPE", 1);
        // Registered here and unregistered in onDestroy; onMessageEvent receives string events
        // posted on this bus.
        EventBus.getDefault().register(this);
        ShareUtil.getInstance().initSinaShare(this);
        Log.d("LAUNCH_TEST", "----------->>>>>>>handleStartAppFromBrowser from main onCreate ");
        // Handles a browser launch now with true, and again with false from the foreground
        // listener each time the app returns to the front.
        SchemeHandler.handleStartFromBrowser(MainActivity.this, true);
        AppForegroundMonitor.getInstance(MainActivity.this)
            .addListener(new AppForegroundMonitor.Listener() {
                @Override
                public void onEnterForeground() {
                    SchemeHandler.handleStartFromBrowser(MainActivity.this, false);
                    Log.d("LAUNCH_TEST",
                        "----------->>>>>>>handleStartAppFromBrowser from applicationEnterForeground");
                }

                @Override
                public void onEnterBackground() {

                }
            });
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game, it shows a toast, then 500 ms later clears role and game
        // storage, resets storage, clears login data and kills the process. The return skips the
        // rest of onCreate, so fields such as drawerLayout and tabGroup stay null.
        if (currentGame == null) {
            TGTToast.showToast(this, "初始化失败，请重新启动");
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    RoleStorage.getInstance().delAll();
                    GameStorage.getInstance().delAll();
                    StorageManager.getInstance().initManual(null);
                    LoginStateManager.clearLoginData();
                    finish();
                    System.exit(0);
                }
            }, 500);
            return;
        }

        // 灰度控制
        int platformId = GameIdMapping.platformId;
        // Gray-release switches are copied into KeyValueStore on every launch, keyed by
        // platformId, so code reading KeyValueStore sees this launch's values.
        KeyValueStore.putBoolean("enable_cronet", Analytics.isGrayEnabled("enable_cronet", platformId));
        KeyValueStore.putBoolean("enable_quic", Analytics.isGrayEnabled("enable_quic", platformId));
        KeyValueStore.putBoolean("enable_save_scfg", Analytics.isGrayEnabled("enable_save_scfg", platformId));
        KeyValueStore.putBoolean("enable_image_quic", Analytics.isGrayEnabled("enable_image_quic", platformId));
        KeyValueStore.putString("quic_image_domain", Analytics.getGrayConfig("quic_image_domain_" + platformId));

        // Restores the checked tab and home-page bundle for use by onGameSelectChanged after the
        // activity is recreated.
        if (savedInstanceState != null) {
            checkedRadioButtonId = savedInstanceState.getInt("CheckedRadioButtonId");
            savedPageState = savedInstanceState.getBundle("PersonalHomePageSavedState");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        recordTodayStartAppTime();
        eventRegistrar = new EventSubscriptions();
        // The events listed here are those eventProc switches on; eventRegistrar.unsubscribeAll in
        // onDestroy removes them.
        eventRegistrar.subscribeAll(this, EventId.ON_SWITCH_TABBAR, EventId.ON_GAME_SELECT_CHANGED,
            EventId.ADD_TIP_ON_SESSION_TAB, EventId.HIDE_TIP_ON_SESSION_TAB, EventId.SHOW_ADVERTISEMENT,
            EventId.ON_OPENBLACK_WINDOW_CHANGE, EventId.ON_MAINACTIVITY_HIDE_GUIDE, EventId.ON_NETWORK_STATE_CHANGE,
            EventId.ON_NEW_MOMENT_TIP, EventId.ON_REMIND_MSG_RECEIVE, EventId.ON_HOMEPAGE_TIPS_HIDE,
            EventId.ON_STG_MOMENT_SLIDER_UNREAD, EventId.ON_STG_SHARE_SUCCESS, EventId.ON_NEED_RE_INIT_MAIN_PAGE,
            EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN);

        // showGuide and scheduleUpdateCheck work in the background. initDrawer must run before
        // setupMainPage, because it looks up tabGroup and attaches tabCheckListener, which
        // onGameSelectChanged then relies on when it binds and checks tabs.
        showGuide();
        scheduleUpdateCheck();
        reportApnType();
        registerGuideFinishedReceiver();
        registerBiliPlayerSdk();
        initDrawer();
        setupMainPage();
        SharedHolder.instance.mark("MainActivity.onCreate end");
        StatisticsReporter.reportExtEventAsync("show", "nz.homepage.info.exposure", "0",
            null);

        // Teen-mode status is refreshed 2 seconds after creation through the UI-thread handler.
        UiThreadExecutor.getHandler().postDelayed(() -> initTeenMode(), 2000L);
    }

    private static void initTeenMode() {
        final TeenModeManager manager = TeenModeManager.getInstance();
        manager.updateTeenModeStatus();
    }

    /**
     * For DNFIP only, marks whether this is the user's first launch today, using per-user keys.
     * With a stored date of yesterday, TODAY_STARTAPP_FIRST_TIME_<uin> becomes true; a second
     * launch the same day finds today's date and sets it false. Today's date is then stored either
     * way.
     */
    private void recordTodayStartAppTime() {
        if (!GameManager.isDNFIP()) {
            return;
        }
        String uin = "" + AccountMgr.getInstance().getMyselfUserId();
        // The "%1s_%2s" format joins the prefix and the user id with an underscore, for example
        // TODAY_STARTAPP_TIME_<uin>.
        String todayStartTime = SplashAdCache.getInstance().getString(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", uin));
        if (!DateUtil.today().equals(todayStartTime)) {
            SplashAdCache.getInstance().putBoolean(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", uin), true);
        } else {
            SplashAdCache.getInstance().putBoolean(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", uin), false);
        }
        SplashAdCache.getInstance().putString(String.format("%1s_%2s", "TODAY_STARTAPP_TIME", uin), DateUtil.today());
    }

    /**
     * Builds the drawer. It sizes the menu panel, attaches three drawer listeners, and finds the
     * tab bar. If the layout has no drawer it returns early, so tabGroup is not looked up and
     * tabCheckListener is not attached either.
     */
    private void initDrawer() {
        DrawerInitHook.onInit();
        drawerLayout = (DrawerLayout)findViewById(ViewIds3.mainDrawer);
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.setClickable(true);
        menuContainer = (ViewGroup)findViewById(ViewIds3.menuContainer);
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams)menuContainer.getLayoutParams();
        // The menu panel takes 616/750 of the screen width; on a 1080-pixel-wide screen that is
        // 1080 * 616 / 750 = 887 pixels after integer division.
        lp.width = width * 616 / 750;
        menuContainer.setLayoutParams(lp);
        drawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The content child slides right by the menu width times the offset, so it moves
                // together with the drawer.
                ViewHelper.setTranslationX(drawerLayout.getChildAt(0), menuContainer.getWidth() * slideOffset);
                // Only the exact end offsets act. At 1 the menu fragment becomes user-visible and
                // the selected tab's fragment is hidden, and the open is reported. At 0 the hints
                // swap back and a close event is posted. Offsets in between change nothing here.
                if (slideOffset == 1) {
                    StatisticsReporter.startTimedEvent20200();
                    showSliderMenuGuide();
                    SlideMenuFirstFragment slideMenuFirstFragment = getFirstMenuFragment();
                    if (slideMenuFirstFragment != null) {
                        slideMenuFirstFragment.setUserVisibleHint(true);
                    }
                    TabItem topTab = MainFragmentFactory.getInstance().getSelectedFragmentInfo();
                    if (topTab != null) {
                        BaseContentFragment baseContentFragment = topTab.getFragment();
                        if (baseContentFragment != null) {
                            baseContentFragment.setUserVisibleHint(false);
                        }
                    }
                    Properties properties = new Properties();
                    if (menuOpenedManually) {
                        menuOpenedManually = false;
                        properties.put("source", "1");
                    } else {
                        properties.put("source", "2");
                    }
                    StatisticsReporter.forwardToIgWithProps("300", "23300", properties);

                } else if (slideOffset == 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_CLOSED, 0);
                    StatisticsReporter.endTimedEvent20200();
                    SlideMenuFirstFragment slideMenuFirstFragment = getFirstMenuFragment();
                    if (slideMenuFirstFragment != null) {
                        slideMenuFirstFragment.setUserVisibleHint(false);
                    }
                    TabItem topTab = MainFragmentFactory.getInstance().getSelectedFragmentInfo();
                    if (topTab != null) {
                        BaseContentFragment baseContentFragment = topTab.getFragment();
                        if (baseContentFragment != null) {
                            baseContentFragment.setUserVisibleHint(true);
                        }
                    }
                }
            }
        };
        drawerLayout.addDrawerListener(drawerListener);
        // Separate listener that posts ON_MAIN_DRAWER_OPEN when the drawer settles open.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                super.onDrawerOpened(drawerView);
                EventCenter.getInstance().postEventWithData(EventId.ON_MAIN_DRAWER_OPEN, null);
            }
        });
        // Fires the menu red-point event at most once per opening. The stored flag must be set and
        // the offset must be increasing, meaning the drawer is opening. The flag is cleared when
        // it fires, and tipShown is reset on close.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            private boolean tipShown = false;
            private float lastSlideOffset = -1f;

            @Override
            public void onDrawerClosed(View drawerView) {
                tipShown = false;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // lastSlideOffset starts at -1, so the first slide event after creation always
                // counts as increasing.
                if (SplashAdCache.getInstance().getBoolean("HAS_RED_POINT_TIPS", false)
                    && lastSlideOffset < slideOffset && !tipShown) {
                    SplashAdCache.getInstance().putBoolean("HAS_RED_POINT_TIPS", false);
                    EventCenter.getInstance().postEventId(EventId.ON_SLIDE_MENU_ITEM_MOD);
                    tipShown = true;
                }
                lastSlideOffset = slideOffset;
            }
        });
        // The tab bar stays hidden until onGameSelectChanged finds that the game has a menu and
        // more than one home-page function.
        tabGroup = findViewById(ViewIds3.tabGroup);
        if (tabGroup != null) {
            tabGroup.setVisibility(View.GONE);
            tabGroup.setOnCheckedChangeListener(tabCheckListener);
        }
    }

    /**
     * Gather games use the gather-specific tip handling; other games compute tips for the current
     * role.
     */
    private void dealMessageTips() {
        if (GameManager.getInstance().isGatherGame()) {
            MessageTipManager.getInstance().dealMessageTipForGatherGame();
        } else {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            MessageTipManager.getInstance().dealMessageTip(currentRole);
        }
    }

    /**
     * Clears the home-page tab tip for the current game by passing false.
     */
    private void updateTabBarTips() {
        if (tabBarIconPresenter != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            tabBarIconPresenter.updateTips(MainActivity.this, tabGroup, gameItem.f_gameId, false,
                TabBarIconPresenter.AddTipBtn.HOME_PAGE);
        }
    }

    private void loadGameRoles(GameItem currentGame) {
        requestRolesForGame(currentGame);
    }

    private void requestCategoryOnLaunch() {
        requestCategory6();
    }

    /**
     * Drops queued messages with what = 1 on the tools handler and clears the temp directory
     * before handleBackPress finishes the activity.
     */
    private void cancelPendingTasks() {
        GameToolsManager.getInstance().getMainHandler().removeMessages(1);
        DirManager.clearTempDir();
    }

    /**
     * Rebuilds the tab bar for the current game. It clears tips, picks a fallback game, and loads
     * roles and categories on pool threads. On the UI thread it binds tabs and selects either the
     * restored tab or a default, then refreshes message tips 500 ms later.
     */
    private void onGameSelectChanged() {
        SharedHolder.instance.mark("MainActivity.ON_GAME_SELECT_CHANGED");
        if (tabBarIconPresenter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabBarIconPresenter.clearAllTips(MainActivity.this, tabGroup);
                }
            });
        }
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, the first game of the ordered selected list becomes current;
        // setCurrentGame is passed false. If the list is empty, finalGame stays null.
        if (currentGame == null) {
            List<GameItem> list = GameManager.getInstance().getSelectedGameListByOrder();
            if (list != null && list.size() > 0) {
                currentGame = list.get(0);
                if (currentGame != null) {
                    AccountMgr.getInstance().setCurrentGame(currentGame.f_gameId, false);
                }
            }
        }
        final GameItem finalGame = currentGame;
        // Roles load off the UI thread. isFirstGameSelect is flipped only after that first load,
        // so it stays true during the first request.
        ThreadPool.execute(() -> {
            loadGameRoles(finalGame);
            isFirstGameSelect = false;
        });
        ThreadPool.executeDelayed(() -> requestCategoryOnLaunch(), 2000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The skin is applied for every platformId except 1001.
                if (GameIdMapping.platformId != 1001) {
                    CompatSkinUtils.applySkin(MainActivity.this);
                }
                final GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                FragmentManager manager = getSupportFragmentManager();
                if (game == null || manager == null) {
                    return;
                }
                // The factory must get the live fragment manager before it builds functions or
                // changes fragments.
                MainFragmentFactory.getInstance().updateFragmentManager(manager);
                SharedHolder.instance.mark("MainActivity.ON_GAME_SELECT_CHANGED 1.2");
                homePageFunctions = MainFragmentFactory.getInstance().getHomePageFunctions(game.f_gameId);
                // No functions means no tab is bound or selected, and the tab bar stays as it was.
                if (homePageFunctions == null || homePageFunctions.size() <= 0) {
                    return;
                }
                tabBarIconPresenter.bindTabs(MainActivity.this, tabGroup, homePageFunctions, game);
                SharedHolder.instance.mark("MainActivity.ON_GAME_SELECT_CHANGED 2.1");
                // The tab bar is shown only when the game has f_menu and at least two functions.
                // Otherwise it is hidden and the info tab is selected directly.
                if (game.f_menu && homePageFunctions.size() > 1) {
                    tabGroup.setVisibility(View.VISIBLE);
                    // Restore path: the saved id must still name a visible RadioButton.
                    // setChecked(true) on a button that is already checked fires no change
                    // callback, so that case calls selectTab directly.
                    if (checkedRadioButtonId > 0 && findViewById(checkedRadioButtonId) != null
                        && findViewById(checkedRadioButtonId)
                            .getVisibility() == View.VISIBLE
                        && findViewById(checkedRadioButtonId) instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton)findViewById(checkedRadioButtonId);
                        if (radioButton != null) {
                            if (radioButton.isChecked()) {
                                selectTab(checkedRadioButtonId);
                            } else {
                                radioButton.setChecked(true);
                            }
                        }
                        // Consumed once, so a later game change uses the default-tab path.
                        checkedRadioButtonId = 0;
                        // Posted to run after the current UI message, after the tab switch above
                        // has run, so the restored tab's fragment is the current one before it
                        // gets its saved state and any pending activity result.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseContentFragment currentFragment = getCurrentFragment();
                                if (currentFragment == null || !(currentFragment instanceof HomePageBaseFragment)) {
                                    return;
                                }
                                if (savedPageState != null) {
                                    HomePageBaseFragment fragment = (HomePageBaseFragment)currentFragment;
                                    fragment.restoreState(savedPageState);
                                    // A pending activity result is replayed only together with
                                    // saved state. Both fields are then cleared so neither is
                                    // applied twice.
                                    if (pendingIntent != null) {
                                        fragment.onActivityResultHandled(savedPageState, pendingRequestCode,
                                            pendingResultCode, pendingIntent);
                                    }
                                    savedPageState = null;
                                    pendingIntent = null;
                                }
                            }
                        });
                    } else {
                        // Default path: the info tab, unless the game has no bound role and the
                        // factory names a default button id above 0. In that case the button
                        // tagged with that id is used, if the bar has one.
                        int id = ViewIds3.tabInfo;
                        RadioButton radioButton = (RadioButton)findViewById(id);
                        if (radioButton == null) {
                            radioButton = (RadioButton)findViewById(id);
                        }
                        if (radioButton != null) {
                            if (!RoleManager.getInstance().isGameBindRole(game.f_gameId)) {
                                int buttonId =
                                    MainFragmentFactory.getInstance().getDefaultButtonId(game.f_gameId);
                                if (buttonId > 0) {
                                    RadioButton button =
                                        (RadioButton)tabGroup.findViewWithTag(Integer.valueOf(buttonId));
                                    if (button != null) {
                                        id = button.getId();
                                        radioButton = button;
                                    }
                                }
                            }
                            // As above, an already checked button is switched directly, because
                            // setChecked would not call the listener.
                            if (radioButton.isChecked()) {
                                selectTab(id);
                            } else {
                                radioButton.setChecked(true);
                            }
                        }
                    }
                } else {
                    // With one function or no menu, the bar is hidden but the info tab's fragment
                    // is still shown through selectTab.
                    tabGroup.setVisibility(View.GONE);
                    selectTab(ViewIds3.tabInfo);
                }
                // Tip computation runs on a pool thread 500 ms after the tab setup has been
                // queued.
                ThreadPool.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dealMessageTips();
                        MessageTipManager.getInstance().judgeNewMoment();
                    }
                }, 500);
            }
        });
    }

    /**
     * Sends a share-callback request built from a Map carrying "source", "action" and "id". On a
     * response with a "data" object, ShareRewardHandler handles it on the UI thread. Non-Map input
     * is ignored, and any exception, such as a non-string action, is printed and swallowed.
     */
    private void handleShareSuccess(Object object) {
        try {
            if (object != null && object instanceof Map) {
                Map data = (Map)object;
                int source = 0;
                if (data.get("source") != null) {
                    // A missing source stays 0; otherwise SafeNumberParser turns its string form
                    // into an int.
                    source = SafeNumberParser.parseInt(data.get("source").toString());
                }
                String action = (String)data.get("action");
                // String.valueOf turns a missing id into the text "null" rather than failing.
                String id = String.valueOf(data.get("id"));
                final int gameId = AccountMgr.getInstance().getCurrentGameId();
                TLog.d(TAG, "onShareSuccess begin req, source=" + source + " action=" + action + " gameId=" + gameId
                    + " id=" + id);
                ShareCallbackScene scene = new ShareCallbackScene(source, action, gameId, id);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int subCode, String errMsg, final JSONObject json, Object arg) {
                        // A null JSON response does nothing. A response without a "data" object is
                        // dropped after it is logged, inside the UI runnable.
                        if (json == null) {
                            return;
                        }
                        TLog.d(TAG, "onShareSuccess return success, data=" + json.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final JSONObject dataObj = json.optJSONObject("data");
                                if (dataObj == null) {
                                    return;
                                }
                                ShareRewardHandler.handle(getApplicationContext(), dataObj);
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch work shared by setupMainPage and reinitMainPage: it opens any stored alarm intent,
     * replays a notification event, requests startup data, merges chat sessions, reports Wi-Fi,
     * preloads moment tabs and starts LaunchTask. Calling it twice repeats all of it.
     */
    private void initStartupTasks() {
        openAlarmWebviewIntent();
        handleNotificationEvent();
        ThreadPool.submitWithPriority(new Runnable() {
            @Override
            public void run() {
                requestStartupData();
                // When a stored limit is zero or negative, compareAndSetInt is called with the
                // default: 6 for small uin count and 4 for chat roles.
                if (SplashAdCache.getInstance().getInt("max_small_uin_num") <= 0) {
                    SplashAdCache.getInstance().compareAndSetInt("max_small_uin_num", 6);
                }
                if (SplashAdCache.getInstance().getInt("MAX_CHAT_ROLE_NUM") <= 0) {
                    SplashAdCache.getInstance().compareAndSetInt("MAX_CHAT_ROLE_NUM", 4);
                }
            }
        }, ThreadPool.Priority.HIGH);
        // The static flag on WelcomeActivity is set at this point of startup.
        WelcomeActivity.sAppStarted = true;
        SplashAdCache.getInstance().putInt("CURRENT_VERSION", DeviceInfoHolder.getInstance().getVersionCode());
        mergeChatSessions();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                WifiInfoReporter.getInstance().reportWifiInfo();
            }
        });
        preloadMomentTabConfig();
        SdkInitializer.getInstance().initReport(getApplicationContext(),
            AccountMgr.getInstance().getPlatformAccountInfo().userId);
        new LaunchTask().start();
    }

    private void preloadMomentTabConfig() {
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGame != null) {
                    TLog.d(TAG, "MomentMainFragment 开始提前加载动态tab配置");
                    LegacyNetScene scene = new MomentMenusScene(currentGame.f_gameId);
                    scene.setCallback(new MomentMainFragment.MenuNetCallback(null));
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            }
        }, 2000L);
    }

    private void registerGuideFinishedReceiver() {
        try {
            // Unregisters any earlier receiver so one instance never listens twice. The exception
            // from unregistering a receiver that is not registered is printed and ignored.
            if (guideFinishedReceiver != null) {
                unregisterReceiver(guideFinishedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        guideFinishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the guide-finished broadcast, the guide container is hidden so the main
                // content shows through.
                View view = MainActivity.this.findViewById(ViewIds3.guideContent);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (drawerLayout == null) {
                    // drawerLayout can be null here if initDrawer returned early; it is looked up
                    // again before the lock mode is set, which would throw if the view is still
                    // missing.
                    MainActivity.this.drawerLayout = findViewById(ViewIds3.mainDrawer);
                }
                MainActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // The guide sequence follows 500 ms after the guide activity ends, and the
                // hide-guide event lets eventProc retry an ad that was deferred.
                showGuideAfterDelay(500);
                EventCenter.getInstance().postEventWithData(EventId.ON_MAINACTIVITY_HIDE_GUIDE, null);
            }
        };
        registerReceiver(guideFinishedReceiver,
            new IntentFilter("com.tencent.gamehelper.GuideActivitfy.Finished"));
    }

    /**
     * Removes every stored key with the ADVERTISEMENT_START_APP_ prefix; onDestroy calls it so
     * those entries do not outlive the activity.
     */
    private void clearAdvertisementStartKeys() {
        Collection<String> keys = SplashAdCache.getInstance().getKeys();
        for (String key : keys) {
            if (key != null && key.startsWith("ADVERTISEMENT_START_APP_")) {
                SplashAdCache.getInstance().removeKey(key);
            }
        }
    }

    /**
     * Shared by onCreate and onPlatformAccountSwitch. The menu fragment is scheduled first. Tabs
     * are rebuilt directly unless platformId is 0 or 1003, in which case onGameSelectChanged runs
     * only through the ON_GAME_SELECT_CHANGED event.
     */
    private void setupMainPage() {
        scheduleMenuFragment();
        if (GameIdMapping.platformId != 0 && GameIdMapping.platformId != 1003) {
            onGameSelectChanged();
        }
        addSelectedGame();
        initStartupTasks();
    }

    /**
     * KEY_UPDATE_DELAY holds a millisecond timestamp. The elapsed seconds since then go through
     * DateUtil.splitSeconds, and the update counts as delayed while the first returned component
     * is below 3. Once it reaches 3, the key is removed so later checks return false at once.
     */
    private boolean isUpdateDelayed() {
        if (SplashAdCache.getInstance().containsKey("KEY_UPDATE_DELAY")) {
            long delay = SplashAdCache.getInstance().getLong("KEY_UPDATE_DELAY");
            if (DateUtil.splitSeconds((System.currentTimeMillis() - delay) / 1000)[0] < 3) {
                return true;
            } else {
                SplashAdCache.getInstance().removeKey("KEY_UPDATE_DELAY");
            }
        }
        return false;
    }

    /**
     * 开机广告
     */
    private void showAdvertisement() {
        // Every check below runs on the UI thread at the time the runnable executes, not when
        // showAdvertisement was called.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!resumed) {
                    return;
                }
                // A fragment in the guide container defers the ad: pendingGuide makes the
                // ON_MAINACTIVITY_HIDE_GUIDE handler call this method again.
                if (getSupportFragmentManager().findFragmentById(ViewIds3.guideContent) != null) {
                    pendingGuide = true;
                    return;
                }
                if (guideInProgress) {
                    return;
                }
                // CF-type gather games wait until the info guide has been marked shown by
                // guideListener.
                if (GameManager.isCFTypeGatherGame()) {
                    if (!SplashAdCache.getInstance().getBoolean("CFIP_INFO_GUIDE_IS_SHOW",
                        false)) {
                        return;
                    }
                }
                // An authorization prompt takes priority; when one is shown, no ad appears in this
                // call.
                if (AuthorizationManager.INSTANCE.checkAndShowAuthorization(MainActivity.this)) {
                    return;
                }
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGame == null) {
                    return;
                }
                // Daily keys combine the game id and the account key, so each account and game
                // pair has its own daily limit. When today's date is already stored under the key,
                // no ad is shown.
                String platformId = AccountHelper.getAccountKey();
                String key =
                    "ADVERTISEMENT_DAILY_" + currentGame.f_gameId + platformId;
                String lastShowDailyDate = SplashAdCache.getInstance().getString(key);
                if (TextUtils.equals(DateUtil.today(), lastShowDailyDate)) {
                    return;
                }
                String json = SimpleProtocolFileCache.getInstance().getAdvismentJson();
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                boolean catchError = false;
                JSONArray arr = new JSONArray();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // Builds arr from entries that pass every filter; catchError is true once at
                    // least one entry has been added.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String advertisementUrl = jsonObject.optString("sAdvertisementUrl");
                        // For DNFIP, an entry applies only when its btnGameId equals the current
                        // sub-game's id; other platforms skip that match.
                        if (GameManager.isDNFIP()) {
                            GameItem item = AccountMgr.getInstance().getCurrentSubGame();
                            if ((item != null) && jsonObject.optInt("btnGameId") == Integer.valueOf(item.f_gameId)) {
                                boolean show = false;
                                String selectGameIds = jsonObject.optString("selectGameIds", "");
                                // A non-empty selectGameIds requires RoleManager.hasRole to be
                                // true for it; an empty one always passes.
                                if (!TextUtils.isEmpty(selectGameIds) && !RoleManager.getInstance().hasRole(selectGameIds)) {
                                    show = false;
                                } else {
                                    show = true;
                                }

                                if (show) {
                                    // sAdvertisementUrl is treated as a local file path. Entries
                                    // whose file does not exist are never shown, whatever their
                                    // frequency.
                                    File file = new File(advertisementUrl);
                                    boolean isExist = file.exists();
                                    int buttonId = jsonObject.optInt("buttonId");
                                    String param = jsonObject.optString("param");
                                    // frequent comes from the entry's param JSON and defaults to
                                    // 1. Values 1 and 3 are blocked once the per-button once-key
                                    // is set. Value 2 is blocked when the per-button daily key
                                    // holds today. Any other value never qualifies.
                                    int frequent = 1;
                                    if (!TextUtils.isEmpty(param)) {
                                        JSONObject paramObj = new JSONObject(param);
                                        frequent = paramObj.optInt("frequent", 1);
                                    }
                                    if (frequent == 1 || frequent == 3) {
                                        if (!SplashAdCache.getInstance().isSet("ADVERTISEMENT_ONCE_" + currentGame.f_gameId + platformId + "_" + buttonId)
                                            && isExist) {
                                            arr.put(jsonObject);
                                            catchError = true;
                                        }
                                    } else if (frequent == 2) {
                                        // Example: with frequent 2, a stored date of yesterday and
                                        // an existing file, the entry is added; with today's date
                                        // stored, it is skipped.
                                        String lastShowButtonDate = SplashAdCache.getInstance().getString("ADVERTISEMENT_DAILY_" + currentGame.f_gameId + platformId + "_" + buttonId);
                                        if (!TextUtils.equals(DateUtil.today(), lastShowButtonDate)) {
                                            if (isExist) {
                                                arr.put(jsonObject);
                                                catchError = true;
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            // Same filtering as the DNFIP branch, without the sub-game id match.
                            boolean show = false;
                            String selectGameIds = jsonObject.optString("selectGameIds", "");
                            if (!TextUtils
                                .isEmpty(selectGameIds) && !RoleManager.getInstance().hasRole(selectGameIds)) {
                                show = false;
                            } else {
                                show = true;
                            }

                            if (show) {
                                File file = new File(advertisementUrl);
                                boolean isExist = file.exists();
                                int buttonId = jsonObject.optInt("buttonId");
                                String param = jsonObject.optString("param");
                                int frequent = 1;
                                if (!TextUtils.isEmpty(param)) {
                                    JSONObject paramObj = new JSONObject(param);
                                    frequent = paramObj.optInt("frequent", 1);
                                }
                                if (frequent == 1 || frequent == 3) {
                                    if (!SplashAdCache.getInstance().isSet("ADVERTISEMENT_ONCE_" + currentGame.f_gameId + platformId + "_" + buttonId)
                                        && isExist) {
                                        arr.put(jsonObject);
                                        catchError = true;
                                    }
                                } else if (frequent == 2) {
                                    String lastShowButtonDate = SplashAdCache.getInstance().getString("ADVERTISEMENT_DAILY_" + currentGame.f_gameId + platformId + "_" + buttonId);
                                    if (!TextUtils.equals(DateUtil.today(), lastShowButtonDate)) {
                                        if (isExist) {
                                            arr.put(jsonObject);
                                            catchError = true;
                                        }
                                    }
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSONException ends the loop, but entries collected before it remain in arr and
                // are still shown.
                if (!catchError) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                // The ad activity receives the filtered entries as a JSON array string under
                // "AD_JSON".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("AD_JSON", arr.toString());
                MainActivity.this.startActivity(intent);
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 展示新手引导
     */
    private void showGuide() {
        // Shows the guide images again whenever their content changes. In the background it
        // resolves the array resource game_guide_res_<platformId> and hashes each image. If the
        // joined hash equals the one stored under the platform key, or no resources exist, it goes
        // straight to showGuideAfterDelay(2000).
        final String gameAlreadyGuideKey = "KEY_GAME_ALREADY_GUIDE" + GameIdMapping.platformId;
        AsyncTaskRunner.runAsync(new AsyncTaskRunner.AsyncTask2<Object[]>() {
            @Override
            public Object[] run() {
                TimingLogger timingLogger = new TimingLogger(TAG, "showGuide");
                String resourceName = "game_guide_res_" + GameIdMapping.platformId;
                // getIdentifier returns 0 when no array with that name exists for this platform.
                int res = getResources().getIdentifier(resourceName, "array", getPackageName());
                if (res == 0) {
                    showGuideAfterDelay(2000);
                    return null;
                }
                timingLogger.addSplit("find guide res.");

                TypedArray resources = getResources().obtainTypedArray(res);
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < resources.length(); i++) {
                    int resId = resources.getResourceId(i, 0);
                    if (resId > 0) {
                        ids.add(resId);
                    }
                }
                resources.recycle();

                if (ids.size() == 0) {
                    showGuideAfterDelay(2000);
                    return null;
                }

                String md5 = SplashAdCache.getInstance().getString(gameAlreadyGuideKey);

                // The signature is each image's MD5 followed by "-", for example "hashA-hashB-"
                // for two images. A resource that cannot be opened is left out, which changes the
                // signature.
                StringBuilder resourceMd5 = new StringBuilder();
                Resources resources2 = getResources();
                for (int i : ids) {
                    Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + resources2.getResourcePackageName(i) + '/' + resources2.
                        getResourceTypeName(i) + '/' + resources2.getResourceEntryName(i));
                    try {
                        resourceMd5.append(Md5Util.getMd5(getContentResolver().openInputStream(uri)));
                        resourceMd5.append("-");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                String newMd5 = resourceMd5.toString();
                timingLogger.addSplit("md5.");
                timingLogger.dumpToLog();
                // A matching signature means these exact images were already shown;
                // showGuideAfterDelay posts through mainHandler, so calling it from this
                // background task is fine.
                if (newMd5.equals(md5)) {
                    showGuideAfterDelay(2000);
                    return null;
                }

                return new Object[] { ids, newMd5 };
            }
        }, new AsyncTaskRunner.AsyncCallback<Object[]>() {
            @Override
            public void run(Object[] param) {
                if (param == null || param.length != 2) {
                    return;
                }

                ArrayList<Integer> ids = (ArrayList<Integer>)param[0];
                String newMd5 = (String)param[1];
                // Request code 8000 is the one onActivityResult checks to hide the guide container
                // when the result code is 1000.
                GuideActivity.startGuideForResult(MainActivity.this, 8000, ids);

                // The new signature is stored when the guide starts, so the same images are not
                // shown again even if the guide is left early.
                SplashAdCache.getInstance().putString(gameAlreadyGuideKey, newMd5);
            }
        });
    }

    /**
     * 初始化侧滑菜单
     *
     * @param bundle
     * @param tag
     */
    private void addMenuFragment(Bundle bundle, String tag) {
        Log.d(TAG, "addMenuFragment");
        FragmentManager fm = getSupportFragmentManager();
        try {
            SharedHolder.instance.mark("addMenuFragment");
            Fragment fragment = new SlideMenuFirstFragment();
            fragment.setArguments(bundle);
            // replace with commitNowAllowingStateLoss runs the transaction at once and does not
            // throw after state has been saved. The fragment starts user-invisible until the
            // drawer reaches full open.
            fm.beginTransaction().replace(ViewIds3.menuContainer, fragment, tag).commitNowAllowingStateLoss();
            fragment.setUserVisibleHint(false);
            fm.executePendingTransactions();
            // Set only when the commit succeeds; toggleDrawer refuses to open the drawer until
            // then. A failure is logged and the flag stays false.
            menuFragmentAdded = true;
        } catch (Exception e) {
            TLog.e(TAG, "addMenuFragment error", e);
        }
    }

    /**
     * Shows the menu guide dialog at vertical offset dY unless the shared
     * SLIDER_MENU_GUIDE_SHOW_FLAG is set or the game is a gather game. Its callback stores the
     * mark, so marking in either this dialog or showSliderMainDialog suppresses both.
     */
    private void showSliderMenuDialog(int dY) {
        if (SplashAdCache.getInstance().getBoolean("SLIDER_MENU_GUIDE_SHOW_FLAG",
            false)) {
            return;
        }
        if (GameManager.getInstance().isGatherGame()) {
            return;
        }

        String subTitle = "角色切换";
        String content = getString(StringRes.roleSwitchGuideContent);
        String bottomTips = getString(StringRes.roleSwitchGuideBottomTips);

        // Platform 1003 swaps the role-switch texts for the menu-guide texts.
        if (GameIdMapping.platformId == 1003) {
            subTitle = getString(StringRes.menuGuideSubtitle);
            content = getString(StringRes.menuGuideContent);
            bottomTips = getString(StringRes.menuGuideBottomTips);
        }

        DialogHelper.showMenuGuide(MainActivity.this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MENU, 0,
            dY, subTitle, content, bottomTips, new DialogHelper.GuideCallback() {
            @Override
            public void onResult(int type, boolean mark) {
                SplashAdCache.getInstance().putBoolean(
                    "SLIDER_MENU_GUIDE_SHOW_FLAG", mark);
            }
        });
    }

    private void scheduleMenuFragment() {
        final Bundle arg = new Bundle();
        arg.putInt("slider_enter_type", 2);

        // The menu fragment is added 1000 ms after setup. Posting through mainHandler lets
        // onDestroy cancel it with removeCallbacksAndMessages.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMenuFragment(arg, "first_menu");
            }
        }, 1000);
    }

    private static void reportApnType() {
        Properties properties = Analytics.newProperties();
        properties.setProperty("apn", ApnUtil.getApnName(GameToolsManager.getInstance().getContext()));
        Analytics.report("apn_type", properties);
    }

    private RadioGroup.OnCheckedChangeListener tabCheckListener =
        new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // For each radio button, GIF icons play on the checked button and are rewound and
                // stopped on every other one, so only the selected tab animates.
                for (int i = 0; i < group.getChildCount(); ++i) {
                    View view = group.getChildAt(i);
                    if (view instanceof RadioButton) {
                        RadioButton btn = (RadioButton)view;
                        for (Drawable drawable : btn.getCompoundDrawables()) {
                            if (drawable != null && drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable)drawable;
                                if (btn.getId() == checkedId) {
                                    gifDrawable.start();
                                } else {
                                    gifDrawable.seekTo(0);
                                    gifDrawable.stop();
                                }
                            }
                        }

                        // 通用频道信息流设置标题色接口调用
                        if (GameManager.isNewCommon()) {
                            // Under isNewCommon, the title colour is set from the checked button's
                            // child index.
                            if (btn.getId() == checkedId) {
                                setCommonTabState(i);
                            }
                        }
                    }
                }
                // A pending sub-tab name from onNewIntent is used once and cleared before
                // switchTab, so later tab clicks open the tab's default page.
                if (TextUtils.isEmpty(pendingSubTabName)) {
                    selectTab(checkedId);
                } else {
                    final String subTabName = pendingSubTabName;
                    pendingSubTabName = "";
                    switchTab(checkedId, subTabName);
                }
            }
        };

    @SuppressLint("NewApi")
    private void selectTab(int checkedId) {
        switchTab(checkedId, "");
    }

    /**
     * Reports the first home-page function whose buttonId matches. It runs on a pool thread
     * against the list onGameSelectChanged last assigned; an empty list reports nothing.
     */
    private void reportHomePageFunction(int buttonId) {
        if (homePageFunctions == null || homePageFunctions.size() <= 0) {
            return;
        }
        for (HomePageFunction function : homePageFunctions) {
            if (function.buttonId == buttonId) {
                // The reported event id is the function's eventId plus 97.
                StatisticsReporter.reportEventAsync(function.eventId + 97, function.modId);
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void switchTab(int checkedId, final String subTabName) {
        if (checkedId == ViewIds3.tabInfo) {
            StatisticsReporter.reportExtEventAsync("click",
                "nz.homepage.bottom.info", "0", null);
        } else if (checkedId == ViewIds3.tabChat) {
            StatisticsReporter.reportExtEventAsync("click",
                "nz.homepage.bottom.chat", "0", null);
        } else if (checkedId == ViewIds3.tabTrends) {
            StatisticsReporter.reportExtEventAsync("click",
                "nz.homepage.bottom.trends", "0", null);
        } else if (checkedId == ViewIds3.tabMine) {
            StatisticsReporter.reportExtEventAsync("click",
                "nz.homepage.bottom.mine", "0", null);
        }

        // For login account type 2, every tab except info is refused and SHOW_WXACCOUNT_ALERT is
        // posted on EventBus, which onMessageEvent handles.
        if (AccountHelper.getInstance().getLoginAccountType() == 2) {
            if (checkedId != ViewIds3.tabInfo) {
                EventBus.getDefault()
                    .post("SHOW_WXACCOUNT_ALERT");
                return;
            }
        }

        // A view without a tag, or no view for the id, leaves the current fragment unchanged.
        final View view = findViewById(checkedId);
        Integer finalFragmentId = view != null ? (Integer)view.getTag() : null;
        if (finalFragmentId == null) {
            return;
        }

        if (GameManager.isGatherGame()) {
            changeCurrentFragment(checkedId, finalFragmentId, subTabName);
        } else {
            changeCurrentFragment(checkedId, finalFragmentId, subTabName);
        }
    }

    private void changeCurrentFragment(int checkedId, final Integer fragmentId, final String subTabName) {
        BaseContentFragment fragment = null;
        try {
            // The factory builds or reuses and shows the fragment for this id; a thrown exception
            // is treated like a null result.
            fragment = MainFragmentFactory.getInstance().changeFragment(fragmentId, getSupportFragmentManager(),
                subTabName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "error", e);
        }
        TLog.d(TAG, "changeCurrentFragment finalFragmentId=" + fragmentId);
        // On failure the previous fragment stays current and currentFragmentRef is not touched.
        if (fragment == null) {
            return;
        }
        // The main slide guide is offered whenever a HomePageFragmentV2 is shown.
        if (fragment instanceof HomePageFragmentV2) {
            showSliderMainDialog();
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                reportHomePageFunction(fragmentId);
            }
        });
        // currentTabIndex and currentFragmentRef change only after a fragment has been obtained.
        currentTabIndex = checkedId;
        currentFragmentRef = new WeakReference<BaseContentFragment>(fragment);

        // The default-tab event goes out 100 ms later with the sub-tab name, which is empty for
        // plain tab clicks.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance()
                    .postEventWithData(EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN, subTabName);
            }
        }, 100);
    }

    private void updateFloatingWindow(OpenBlackManager.OpenBlackState state, boolean removeFloatingWindow) {
        // eventProc passes removeFloatingWindow = true when the event data is not an
        // OpenBlackState, so state is read only when it is false.
        if (drawerLayout == null) {
            return;
        }
        if (floatingWindow == null) {
            return;
        }
        if (removeFloatingWindow) {
            floatingWindow.dismiss();
            return;
        }
        // status 1 shows the counts at the drawer, 2 makes them blink, 3 dismisses the window;
        // other values change nothing. The popup exists only after the first window focus.
        if (state.status == 1) {
            floatingWindow.setCounts(state.availableCount, state.totalCount).show(drawerLayout);
        } else if (state.status == 2) {
            floatingWindow.setCounts(state.availableCount, state.totalCount).startBlink();
        } else if (state.status == 3) {
            floatingWindow.dismiss();
        }
    }

    private void requestStartupData() {
        // Runs on the high-priority pool task from initStartupTasks; the front-cover request is
        // sent only while KEY_NEEDCATEGORY2 is unset or true.
        if (SplashAdCache.getInstance().getBoolean("KEY_NEEDCATEGORY2", true)) {
            FrontCoverScene scene = new FrontCoverScene();
            SceneCenter.getInstance().sendInBackground(scene);
        }

        // Navigator setup errors are logged so that the remaining startup requests still go out.
        try {
            Navigator.init(getApplicationContext());
            Navigator.prepare(getApplicationContext());
        } catch (Exception e) {
            TLog.e(TAG, e);
        }

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId = currentRole != null ? currentRole.f_roleId : 0;
        // The chat-group request goes out once per role id, and never for role 0. The flag is
        // stored before sending, so a failed request is not retried on later launches.
        if (!SplashAdCache.getInstance().isSet("HAVE_GOT_CHAT_GROUP_" + roleId)
            && roleId > 0) {
            SplashAdCache.getInstance().putBoolean("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            GameItem current = AccountMgr.getInstance().getCurrentGameInfo();
            int gameId = current != null ? current.f_gameId : 0;

            ChatGroupScene request = new ChatGroupScene(roleId, gameId);
            SceneCenter.getInstance().sendInBackground(request);
        }
        // If the platform user id does not parse as a long, the flag key ends in 0, so all such
        // accounts share one flag.
        long platformUin = 0;
        try {
            platformUin = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // Friend, stranger and blacklist lists need a current game; the circle lists are requested
        // either way. Like the chat-group flag, this one is set before sending.
        if (!SplashAdCache.getInstance().isSet("HAVE_GOT_FRINED_DATA_" + platformUin)) {
            SplashAdCache.getInstance().putBoolean("HAVE_GOT_FRINED_DATA_" + platformUin, true);
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            if (game != null) {
                SceneCenter.getInstance().sendInBackground(new FriendListScene(game.f_gameId));
                SceneCenter.getInstance().sendInBackground(new StrangerListRequest(game.f_gameId));
                SceneCenter.getInstance().sendInBackground(new BlacklistScene(game.f_gameId));
            }
            SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
            SceneCenter.getInstance().sendInBackground(new CircleListNetScene());
        }
        // Requests that go out on every launch follow, regardless of the one-shot flags above.
        requestPlatformGameData();

        SceneCenter.getInstance().sendInBackground(new CircleListScene());

        if (GameManager.isCFTypeGatherGame()) {
            GameDownloadManager.getInstance().reloadSceneData();
        }

        // Recommended circles are fetched for the current user and game, with 3 passed as the
        // count argument.
        CircleMomentManager.getInstance(this).getRecCircles(AccountMgr.getInstance().getMyselfUserId(),
            AccountMgr.getInstance().getCurrentGameId(), 3, null);

        SceneCenter.getInstance().sendInBackground(new UserConfigScene());
    }

    /**
     * 通用频道信息流设置标题色
     */
    private void setCommonTabState(int index) {
        // Tab index 0 gets false and every other index true for the title colour mode.
        StatusBarUtil.setTitleColorMode(this, index != 0);
    }

    private void updateGameRoles(GameItem game) {
        if (game == null) {
            return;
        }
        // Chat games refresh roles through ComplexRoleManager, and game 10012 also sends a
        // chat-role request first.
        if (game.f_chat) {
            if (game.f_gameId == 10012) {
                GetChatRolesRequest chatRolesRequest = new GetChatRolesRequest(game.f_gameId, game.f_gameName);
                SceneCenter.getInstance().sendInBackground(chatRolesRequest);
            }
            ComplexRoleManager.getInstance().updateRoles(game.f_gameId, isFirstGameSelect, true, null);
        } else if (game.f_role) {
            // Role-only games run the chat-role request through doScene directly instead of
            // SceneCenter.
            new GetChatRolesRequest(game.f_gameId, game.f_gameName).doScene();
        }
    }

    private void addSelectedGame() {
        // Adds the game named by GameToolsManager to the selected games the first time this app
        // version opens it. A game id of 0 skips the whole check.
        if (GameToolsManager.getInstance().getGameId() == 0) {
            return;
        }
        // getFirstOpenKey includes the version name and code, so every new version re-runs the
        // check.
        String key = getFirstOpenKey();
        if (SplashAdCache.getInstance().getBoolean(key, false)) {
            return;
        }
        boolean firstOpenGame = true;
        List<GameItem> list = GameStorage.getInstance().querySelectGames();
        if (list != null) {
            for (GameItem gameItem : list) {
                if (gameItem.f_gameId == GameToolsManager.getInstance().getGameId()) {
                    firstOpenGame = false;
                }
            }
        }
        // An already selected game only records the key; no request is sent.
        if (!firstOpenGame) {
            SplashAdCache.getInstance().putBoolean(key, true);
            return;
        }
        // A game missing from storage leaves the key unset, so the check repeats on the next
        // setup.
        List<GameItem> gameList = GameStorage.getInstance().getAllItem();
        GameItem firstOpenGameItem = null;
        for (GameItem item : gameList) {
            if (item.f_gameId == GameToolsManager.getInstance().getGameId()) {
                firstOpenGameItem = item;
                break;
            }
        }
        if (firstOpenGameItem == null) {
            return;
        }
        showProgress("添加游戏，请稍候……");
        ArrayList<Integer> gameIdList = new ArrayList<Integer>();
        gameIdList.add(firstOpenGameItem.f_gameId);
        AddGamesScene scene = new AddGamesScene(gameIdList);
        scene.setObject(firstOpenGameItem);
        // On success the item is marked selected and stored, the game list is refreshed, and the
        // key is recorded. On error only the progress is hidden and the key stays unset, so the
        // add is retried next time.
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int subCode, String errMsg, JSONObject data, final Object arg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        do {
                            if (errCode != 0 || subCode != 0) {
                                break;
                            }
                            GameItem item = (GameItem)arg;
                            item.f_isSelected = true;
                            GameStorage.getInstance().update(item);
                            GameManager.getInstance().updateGames();
                            SplashAdCache.getInstance().putBoolean(getFirstOpenKey(), true);
                        } while (false);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void showSelectGameGuide() {
        try {
            // The guide helper is loaded and driven by reflection: constructed with this activity,
            // given guideListener, then its checkGuideAndSelectGame is invoked. Any failure is
            // swallowed and no guide appears.
            Class<?> clazz = Class.forName("com.tencent.qt.sns.guide.game.SelectGameGuideHelper");

            Constructor<?> constructor = clazz.getConstructor(Activity.class);

            // set listener
            Object guideHelper = constructor.newInstance(this);
            Method setListener =
                clazz.getMethod("setOnGuideListener", GuideManager.GuideActionListener.class);
            setListener.invoke(guideHelper, guideListener);

            Method method =
                clazz.getDeclaredMethod("checkGuideAndSelectGame", new Class<?>[] { });
            method.setAccessible(true);
            method.invoke(guideHelper);
        } catch (Exception e) {
        }
    }

    private void showGuideSequence(final boolean openDrawer) {
        // CF-type gather games use the reflective select-game guide; all other games use
        // GuideManager with a listener installed here.
        if (GameManager.isCFTypeGatherGame()) {
            showSelectGameGuide();
        } else {
            GuideManager.getInstance().showGuide(this);
            // The listener removes itself when done, then retries the ad, which guideInProgress
            // blocked. Steps above 0 mark the guide as running.
            GuideManager.getInstance().setListener(new GuideManager.GuideActionListener() {
                @Override
                public void onAction(int step, boolean done) {
                    if (done) {
                        GuideManager.getInstance().setListener(null);
                        guideInProgress = false;
                        showAdvertisement();
                    } else {
                        if (step > 0) {
                            guideInProgress = true;
                            // Step 2 opens the drawer, but only when the caller passed openDrawer
                            // = true, which happens on the first run for this version.
                            if (step == 2 && openDrawer) {
                                openDrawer();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showSliderMainDialog() {
        if (SplashAdCache.getInstance().getBoolean("SLIDER_MENU_GUIDE_SHOW_FLAG",
            false)) {
            return;
        }

        if (GameManager.getInstance().isGatherGame()) {
            return;
        }

        // Anchors the main guide 45 dp down. It shares SLIDER_MENU_GUIDE_SHOW_FLAG with the menu
        // guide, so marking either one suppresses both.
        int dY = DensityUtil.dp2px(getBaseContext(), 45);
        DialogHelper.showMainGuide(MainActivity.this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MAIN, 0, dY,
            new DialogHelper.GuideCallback() {
                @Override
                public void onResult(int type, boolean mark) {
                    SplashAdCache.getInstance().putBoolean(
                        "SLIDER_MENU_GUIDE_SHOW_FLAG", mark);
                }
            });
    }

    /**
     * 首页左侧栏
     */
    private void showSliderMenuGuide() {
        // The menu guide is anchored 108 dp down; it is called when the drawer reaches full open.
        int dY = DensityUtil.dp2px(getBaseContext(), 108);
        showSliderMenuDialog(dY);
    }

    /*
     * 定时检测版本更新
     */
    private void scheduleUpdateCheck() {
        // After 2 seconds it checks for an update when KEY_NEEDUPDATE is unset or true. Either
        // way, it then reschedules itself through an alarm one day later.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (SplashAdCache.getInstance().getBoolean("KEY_NEEDUPDATE", true)) {
                    UpdateAppScene updateAppScene = new UpdateAppScene("MainActivity");
                    updateAppScene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errCode, int subCode, String errorMag,
                            final JSONObject data, Object arg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    do {
                                        if (errCode != 0 || subCode != 0) {
                                            break;
                                        }
                                        // Results with a non-zero errCode or subCode, or without
                                        // "update" true, end the do-while(false) block without any
                                        // action.
                                        JSONObject json = data.optJSONObject("data");
                                        if (!json.optBoolean("update")) {
                                            break;
                                        }
                                        String apkUrl = json.optString("apkURL");
                                        boolean isForceUpdate = json.optBoolean("force");
                                        // An APK counts as already downloaded only for a
                                        // non-forced update, when both the download database and
                                        // the file check agree.
                                        boolean apkDownloaded = false;
                                        if (!isForceUpdate && DownloadDbHelper.getInstance().isFinished(apkUrl)
                                            && DownloadManager2.isApkDownloaded(apkUrl)) {
                                            apkDownloaded = true;
                                        }
                                        // Forced updates, already downloaded APKs and updates not
                                        // delayed by isUpdateDelayed show the dialog. Otherwise
                                        // the APK is fetched silently over Wi-Fi.
                                        if (isForceUpdate || apkDownloaded || !isUpdateDelayed()) {
                                            UpdateManager updateManager = new UpdateManager(MainActivity.this);
                                            updateManager.setForceUpdate(isForceUpdate);
                                            updateManager.setUpdateType(1);
                                            updateManager.setMd5(json.optString("md5"));
                                            String clientVersion = json.optString("clientVersion");
                                            updateManager.showUpdateDialog(json.optString("content"), apkUrl,
                                                clientVersion);
                                            StatisticsReporter.reportVersionEvent20006(clientVersion);
                                        } else {
                                            UpdateManager updateManager = new UpdateManager();
                                            updateManager.setMd5(json.optString("md5"));
                                            updateManager.autoDownloadOverWifi(apkUrl);
                                        }
                                    } while (false);
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(updateAppScene);
                }
                AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent("com.tencent.gamehelper.checkupdate");
                PendingIntent pi = PendingIntent.getBroadcast(MainActivity.this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
                // Cancelling the matching PendingIntent first leaves at most one pending check
                // alarm, set one day ahead.
                am.cancel(pi);
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
            }
        }, 2000);
    }

    private void removeAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes every fragment the manager holds in one transaction; commit errors are ignored.
        // onPlatformAccountSwitchLogin calls it.
        CollectionUtils.forEach(fragmentList, fragmentTransaction::remove);
        try {
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private void mergeChatSessions() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Each session merge runs only when its own flag is stored as true; the elapsed
                // time of all three is logged.
                if (SplashAdCache.getInstance().getBoolean("MERGE_PRIVATE_CHAT_SESSION", false)) {
                    SessionMgr.getInstance().mergePrivateChatSession();
                }
                if (SplashAdCache.getInstance().getBoolean("MERGE_CHATROOM_SESSION", false)) {
                    SessionMgr.getInstance().mergeChatRoomSession();
                }
                if (SplashAdCache.getInstance().getBoolean("MERGE_CUSTOMGROUP_SESSION", false)) {
                    SessionMgr.getInstance().mergeCustomGroupSession();
                }
                TLog.d(TAG, "dealChatSessions:" + (System.currentTimeMillis() - startTime));
            }
        });
    }

    private void requestCategory6() {
        // The advertisement scene is requested while KEY_NEEDCATEGORY6 is unset or true;
        // onGameSelectChanged calls this 2 seconds after a game change.
        if (SplashAdCache.getInstance().getBoolean("KEY_NEEDCATEGORY6", true)) {
            AdvertisementScene scene = new AdvertisementScene();
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    private void requestRolesForGame(GameItem currentGame) {
        // FIRST_OPEN_MAINACTIVITY stays true until the first onDestroy. Until then only games with
        // no cached roles are refreshed; after that every game is refreshed on each selection.
        boolean isAppFirstOpen =
            SplashAdCache.getInstance().getBoolean("FIRST_OPEN_MAINACTIVITY", true);
        // CF-type gather games refresh each of their sub-games, skipping null entries; other games
        // refresh only currentGame, and a null game does nothing.
        if (GameManager.isCFTypeGatherGame()) {
            List<GameItem> list = GameManager.getInstance().getGatherSubGameItems();
            if (list != null && list.size() > 0) {
                for (GameItem gameItem : list) {
                    if (gameItem == null) {
                        continue;
                    }
                    boolean isNeedUpdate = false;
                    if (!isAppFirstOpen) {
                        isNeedUpdate = true;
                    } else {
                        if (RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId).size() <= 0) {
                            isNeedUpdate = true;
                        }
                    }
                    if (isNeedUpdate) {
                        updateGameRoles(gameItem);
                    }
                }
            }
        } else {
            if (currentGame == null) {
                return;
            }
            boolean isNeedUpdate = false;
            if (!isAppFirstOpen) {
                isNeedUpdate = true;
            } else {
                if (RoleManager.getInstance().getRolesByGameId(currentGame.f_gameId).size() <= 0) {
                    isNeedUpdate = true;
                }
            }
            if (isNeedUpdate) {
                updateGameRoles(currentGame);
            }
        }
    }

    private void handleBackPress() {
        // Double-press exit: the first press arms exitPending and shows a toast. A second press
        // within 2 seconds clears pending work and finishes. For example, presses at 0 s and 1.5 s
        // exit, while a second press at 2.5 s only shows the toast again.
        if (exitPending) {
            cancelPendingTasks();
            finish();
        } else {
            exitPending = true;
            // exitResetTask disarms the flag after 2000 ms; onDestroy removes it together with the
            // other mainHandler callbacks.
            mainHandler.postDelayed(exitResetTask, 2000);
            showToast("再次点击退出");
        }
    }

    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    private BaseContentFragment getCurrentFragment() {
        return currentFragmentRef != null ? currentFragmentRef.get() : null;
    }

    private String getFirstOpenKey() {
        StringBuilder sb = new StringBuilder();
        // The key is the prefix followed by the version name, version code and tool game id,
        // joined with no separator.
        sb.append("h_c_ce_g_").append(DeviceInfoHolder.getInstance().getVersionName())
            .append(DeviceInfoHolder.getInstance().getVersionCode()).append(GameToolsManager.getInstance().getGameId());
        return sb.toString();
    }

    @Nullable
    private SlideMenuFirstFragment getFirstMenuFragment() {
        try {
            // The tag matches the one scheduleMenuFragment uses. A missing fragment or a failed
            // cast returns null.
            return (SlideMenuFirstFragment)(getSupportFragmentManager().findFragmentByTag("first_menu"));
        } catch (Exception e) {

        }
        return null;
    }

    private void requestPlatformGameData() {
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currentGameItem != null ? currentGameItem.f_gameId : 0;
        // Gather games use the tools game id instead of the current game's id, which is 0 when no
        // game is set.
        if (GameManager.getInstance().isGatherGame()) {
            gameId = GameToolsManager.getInstance().getGameId();
        }
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            OfficialAccountsScene officialAccountsScene =
                new OfficialAccountsScene(accountInfo.userId, gameId);
            SceneCenter.getInstance().sendInBackground(officialAccountsScene);
        }
    }

    private void openAlarmWebviewIntent() {
        String uri = SplashAdCache.getInstance().getString("alarmwebview_intent");
        TLog.d(TAG, "density:" + DensityUtil.getDensity(this));
        TLog.i(TAG, "uri = " + uri);
        if (!TextUtils.isEmpty(uri)) {
            try {
                // A stored alarm intent URI is parsed with the intent scheme and started. Parse or
                // start errors are printed.
                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stored URI is cleared after every call, so an intent opens at most once even if it
        // failed.
        SplashAdCache.getInstance().putStringAsync("alarmwebview_intent", "");
    }

    public boolean isDrawerOpen() {
        if (drawerLayout != null) {
            // isDrawerVisible is true while the drawer is partly open, so callers treat a
            // half-open drawer as open.
            return drawerLayout.isDrawerVisible(Gravity.START);
        }
        return false;
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no home-page fragment is current or no saved state exists, the result is stored for
        // onGameSelectChanged to replay. Otherwise the fragment gets its saved state and then the
        // result.
        BaseContentFragment currentFragment = getCurrentFragment();
        if (currentFragment == null || !(currentFragment instanceof HomePageBaseFragment)
            || savedPageState == null) {
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingIntent = data;
        } else {
            HomePageBaseFragment fragment = (HomePageBaseFragment)currentFragment;
            fragment.restoreState(savedPageState);
            fragment.onActivityResultHandled(savedPageState, requestCode, resultCode, data);
        }
        // The selected tab's fragment also receives every result directly, in addition to the
        // home-page handling above.
        MainFragmentFactory fragmentFactory = MainFragmentFactory.getInstance();
        TabItem topTab = fragmentFactory != null ? fragmentFactory.getSelectedFragmentInfo() : null;
        if (topTab != null) {
            LifecycleFragment fragment = topTab.getFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // 8000 is the request code showGuide starts GuideActivity with; result 1000 hides the
        // guide container.
        if (requestCode == 8000 && resultCode == 1000) {
            View view = findViewById(ViewIds3.guideContent);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible or partly open drawer.
        if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        BaseContentFragment fragment = getCurrentFragment();
        // A fragment that returns true from onBackPressed consumes the press; with no fragment, or
        // false, the double-press exit logic runs.
        if (fragment != null ? !fragment.onBackPressed() : true) {
            System.out.println("点击返回键……");
            handleBackPress();
        }
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    @Override
    public void eventProc(EventId eventId, final Object data) {
        // Events may arrive off the UI thread, so branches that touch views post to runOnUiThread;
        // the others run on the caller's thread.
        switch (eventId) {
        case ON_MAINACTIVITY_HIDE_GUIDE:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AuthorizationManager.INSTANCE.checkAndShowAuthorization(MainActivity.this)) {
                        return;
                    }
                    // Retries the ad deferred while the guide fragment was showing, unless an
                    // authorization prompt is shown first.
                    if (pendingGuide) {
                        showAdvertisement();
                        pendingGuide = false;
                    }
                }
            });

            break;
        case SHOW_ADVERTISEMENT:
            if (data != null && data instanceof Integer) {
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                int currentGameId = currentGame == null ? 0 : currentGame.f_gameId;
                // The ad is shown only when the event names the current game's id, or 0 when no
                // game is set.
                if ((Integer)data == currentGameId) {
                    showAdvertisement();
                }
            }
            break;
        case ON_SWITCH_TABBAR:
            if (data != null && data instanceof HomePageFunction) {
                final HomePageFunction function = (HomePageFunction)data;
                if (tabGroup == null) {
                    return;
                }
                // Finds the button tagged with the function's buttonId. performClick checks it, so
                // tabCheckListener performs the actual switch.
                View radioButton = tabGroup.findViewWithTag(function.buttonId);
                if (radioButton == null) {
                    return;
                }
                final View finaView = radioButton;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            finaView.performClick();
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                    }
                });
            }
            break;
        case ON_GAME_SELECT_CHANGED:
            onGameSelectChanged();
            break;
        case ADD_TIP_ON_SESSION_TAB:
        case HIDE_TIP_ON_SESSION_TAB:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tabBarIconPresenter != null) {
                        int gameId = 0;
                        // Gather games use the tools game id. Otherwise the data must be a Role,
                        // whose game id is used; any other data ends the branch.
                        if (GameManager.getInstance().isGatherGame()) {
                            gameId = GameToolsManager.getInstance().getGameId();
                        } else {
                            if (data != null && data instanceof Role) {
                                gameId = ((Role)data).f_gameId;
                            } else {
                                return;
                            }
                        }
                        if (gameId == 0) {
                            return;
                        }
                        // The message-tab tip is set from whether the presenter reports a new
                        // message for that game.
                        boolean hasTip = tabBarIconPresenter.hasNewMessageTip(gameId);
                        tabBarIconPresenter.updateTips(MainActivity.this, tabGroup, gameId, hasTip,
                            TabBarIconPresenter.AddTipBtn.MSG_BTN);
                    }
                }
            });
            break;
        case ON_OPENBLACK_WINDOW_CHANGE:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Data that is not an OpenBlackState dismisses the popup instead of updating
                    // it.
                    boolean removeFloatingWindow =
                        data == null || !(data instanceof OpenBlackManager.OpenBlackState);
                    updateFloatingWindow((OpenBlackManager.OpenBlackState)data, removeFloatingWindow);
                }
            });
            break;
        case ON_NETWORK_STATE_CHANGE:
            // Acts only after a recorded token-refresh error. The first CONNECTED network state
            // clears the marker and refreshes the tokens, so later connects do nothing.
            if (!SplashAdCache.getInstance().isSet("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET")) {
                return;
            }
            if (data instanceof NetworkInfo) {
                NetworkInfo networkInfo = (NetworkInfo)data;
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    SplashAdCache.getInstance().removeKey("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET");
                    LoginStateManager.refreshWxTokens();
                }
            }
            break;
        case ON_NEW_MOMENT_TIP:
            MessageTipManager.getInstance().dealNewMomentTip(data);
            break;
        case ON_REMIND_MSG_RECEIVE:
            MessageTipManager.getInstance().dealUnReadMomentTip(data);
            break;
        case ON_HOMEPAGE_TIPS_HIDE:
            runOnUiThread(() -> updateTabBarTips());
            break;
        case ON_STG_MOMENT_SLIDER_UNREAD:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data == null || !(data instanceof Integer)) {
                        return;
                    }

                    Integer count = (Integer)data;
                    GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                    if (tabBarIconPresenter != null) {
                        if (data != null && data instanceof Integer) {
                            // A positive unread count sets the moment-tab tip and the count is
                            // stored through compareAndSetInt. When the tip is set,
                            // MOMENT_OPENED_TAB also gets 1001.
                            boolean hasTip = count > 0;
                            tabBarIconPresenter.updateTips(MainActivity.this, tabGroup, currentGame.f_gameId,
                                hasTip, TabBarIconPresenter.AddTipBtn.MOMENT);
                            SplashAdCache.getInstance().compareAndSetInt("MOMENT_UNREAD_COUNT", count);
                            if (hasTip) {
                                SplashAdCache.getInstance().compareAndSetInt("MOMENT_OPENED_TAB", 1001);
                            }
                        }
                    }
                }
            });
            break;
        case ON_STG_SHARE_SUCCESS:
            handleShareSuccess(data);
            break;
        case ON_NEED_RE_INIT_MAIN_PAGE:
            Log.e("LAUNCH_TEST", "has receive msg  ON_NEED_RE_INIT_MAIN_PAGE");
            reinitMainPage();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        SharedHolder.instance.mark("MainActivity.onResume start");
        SharedHolder.instance.begin();
        super.onResume();
        // resumed lets pending ad runnables proceed, and instance is set on every resume.
        resumed = true;
        instance = this;
        SchemeHandler.handleLaunchExtras(this);
        // The idle handler runs once, when the main queue first goes idle after resume; returning
        // false removes it. It closes and reports the timing trace started above.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                SharedHolder.instance.mark("onresumerenderend");
                SharedHolder.instance.end();
                SharedHolder.instance.report();
                return false;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabGroup != null) {
            // Saves the checked tab id so onCreate can restore it into checkedRadioButtonId.
            outState.putInt("CheckedRadioButtonId", tabGroup.getCheckedRadioButtonId());
        }
        BaseContentFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof HomePageBaseFragment) {
            // The home-page bundle is kept in the field and in the outState, so it survives
            // whether or not the activity is recreated.
            savedPageState = ((HomePageBaseFragment)currentFragment).saveState();
            outState.putBundle("PersonalHomePageSavedState", savedPageState);
        }
    }

    public void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                // Opening is refused until addMenuFragment has committed the menu fragment;
                // closing always works.
                if (!menuFragmentAdded) {
                    return;
                }
                drawerLayout.openDrawer(Gravity.START);
                SlideMenuFirstFragment slideMenuFirstFragment = getFirstMenuFragment();
                if (slideMenuFirstFragment != null) {
                    slideMenuFirstFragment.refreshProfileView();
                }
                // Marks this open as user-initiated for the source property reported when the
                // drawer reaches full open.
                menuOpenedManually = true;
                StatisticsReporter.reportExtEventAsync("click",
                    "nz.homepage.info.cbl", "0", null);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The popup is created on the first focus gain, and OpenBlackManager.markReady is
            // called on every gain.
            if (floatingWindow == null) {
                floatingWindow = new BlinkTipPopup(this);
            }
            OpenBlackManager.getInstance().markReady();
        }
        SharedHolder.instance.mark("MainActivity.onWindowFocusChanged");
        TLog.d("AppLaunch", "onWindowFocusChanged");
    }

    public void onAreaSelected() {
        // Loads the saved mobile URL; if one exists, launchMobileActivity opens it and finishes
        // this activity. A fresh URL is requested either way.
        SelectAreaActivity.loadSavedMobileUrl();
        ServerUrl.initialized = true;
        if (!TextUtils.isEmpty(ServerUrl.mobileUrl)) {
            launchMobileActivity();
        }
        requestMobileUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes every pending mainHandler runnable, such as the delayed menu fragment, guide
        // sequence and exit reset, so none runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        try {
            // Factory teardown errors are logged so that the remaining cleanup still runs.
            MainFragmentFactory.getInstance().destroy();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (eventRegistrar != null) {
            eventRegistrar.unsubscribeAll();
        }
        EventCenter.getInstance().removeObserver(EventId.APP_START, eventListener);

        if (floatingWindow != null) {
            floatingWindow.dismiss();
        }
        if (currentFragmentRef != null) {
            currentFragmentRef = null;
        }

        // From now on requestRolesForGame refreshes every game's roles instead of only games
        // without cached ones.
        SplashAdCache.getInstance().putBoolean("FIRST_OPEN_MAINACTIVITY", false);
        clearAdvertisementStartKeys();
        try {
            if (guideFinishedReceiver != null) {
                unregisterReceiver(guideFinishedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A game-setting scene constructed with false is sent in the background as the last step.
        GameSettingScene scene = new GameSettingScene(false);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    protected void onPause() {
        // Saves home-page state before pausing, so onActivityResult and onGameSelectChanged can
        // restore it.
        BaseContentFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof HomePageBaseFragment) {
            savedPageState = ((HomePageBaseFragment)currentFragment).saveState();
        }
        try {
            // An exception from the base onPause is logged and swallowed, so resumed is still
            // cleared.
            super.onPause();
        } catch (Exception exception) {
            Log.i(TAG, "MainActivity Pause , but some exception :" + exception.toString());
        }

        resumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("LAUNCH_TEST", "main page onNewIntent" + intent);
        if (intent != null) {
            // An intent with reSetup repeats the startup tasks and returns without calling super.
            if (intent.getBooleanExtra("reSetup", false)) {
                reinitMainPage();
                return;
            }
            final String secondPageKey = intent.getStringExtra("subTabName");
            String appUrl = "";
            try {
                // The intent URI and up to three running tasks are reported for diagnostics; any
                // failure is logged.
                appUrl = intent.toUri(Intent.URI_INTENT_SCHEME);
                ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
                StringBuilder taskInfo = new StringBuilder("");
                List<ActivityManager.RunningTaskInfo> list =
                    HelperUtils.getRunningTasks(am, 3, "com.tencent.gamehelper.ui.main.MainActivity.onNewIntent");
                if (list != null && list.size() > 0) {
                    for (ActivityManager.RunningTaskInfo running : list) {
                        taskInfo.append("||");
                        taskInfo.append("top:" + running.topActivity.toShortString());
                        taskInfo.append("base:" + running.baseActivity.toShortString());
                    }
                }
                StatisticsReporter.reportAppIntentEvent(appUrl, taskInfo.toString());
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // type selects the first home-page function with a matching type, as an index
            // defaulting to 0. For example, with function types [1, 5, 9] and type 5, the index is
            // 1 and the view id comes from "content_fragment_1".
            int type = intent.getIntExtra("type", 0);
            int defaultTabToShow = 0;
            for (int i = 0; type != 0 && i < homePageFunctions.size(); i++) {
                if (homePageFunctions.get(i).type == type) {
                    defaultTabToShow = i;
                    break;
                }
            }
            if (-1 == defaultTabToShow) {
                super.onNewIntent(intent);
                return;
            }
            int id = getResources()
                .getIdentifier("content_fragment_" + defaultTabToShow, "id", getPackageName());
            if (id != 0) {
                RadioButton btn = (RadioButton)findViewById(id);
                // An already checked button is switched directly with the sub-tab name. Otherwise
                // the name is parked in pendingSubTabName, and setChecked triggers
                // tabCheckListener, which uses it.
                if (btn.isChecked()) {
                    switchTab(id, secondPageKey);
                } else {
                    pendingSubTabName = secondPageKey;
                    btn.setChecked(true);
                }
                closeDrawer();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPlatformAccountSwitch() {
        Log.d(TAG, "onPlatformAccountSwitch");
        // After an account switch, the factory's cached state is cleared and the whole main page
        // is set up again.
        MainFragmentFactory.getInstance().clearInstance();
        setupMainPage();
    }

    @Override
    protected void onPlatformAccountSwitchLogin() {
        // On switch-login all fragments are removed, so no fragment from the old account stays
        // attached.
        removeAllFragments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        Log.d(TAG, "onMessageEvent event: " + event);

        // The only string handled is SHOW_WXACCOUNT_ALERT, posted by switchTab; it launches the
        // alert for the current game. The subscription delivers it on the main thread.
        if (event.equals("SHOW_WXACCOUNT_ALERT")) {
            WxAccountAlertActivity.launch(this, GameManager.getCurrentGameId());
        }
    }

    public void reinitMainPage() {
        // Repeats only the startup tasks; tabs and the drawer are not rebuilt.
        initStartupTasks();
    }

    public void launchMobileActivity() {
        String url = SelectAreaActivity.buildMiloLoginUrl(ServerUrl.mobileUrl);
        GameItem gameItem = GameManager.getInstance().getGameItemById(20020);
        Log.i(TAG, "mGame getCurrentGameInfo:" + gameItem);
        Log.i(TAG, "getCurrentGameInfo:" + AccountMgr.getInstance().getCurrentGameInfo());
        // Sets game 20020 as the current sub-game before opening the mobile URL, then finishes
        // this activity.
        AccountMgr.getInstance().setCurrentSubGame(gameItem, true);
        MainMobileActivity.openUrl(this, url, true);
        finish();
    }

    protected void requestMobileUrl() {
        TLog.d(TAG, "requestMobileUrl3:" + ServerUrl.mobileUrl);
        LegacyNetScene legacyNetScene = new MobileUrlNetScene();
        // The mobile-URL response goes to the callback kept on SelectAreaActivity.
        legacyNetScene.setCallback(SelectAreaActivity.mMobileUrlCallback);
        SceneCenter.getInstance().sendInBackground(legacyNetScene);
    }

    public void showGuideAfterDelay(long delay) {

        // The first call for this app version waits delay ms, then runs the guide sequence allowed
        // to open the drawer. Later calls post the sequence at once without opening the drawer.
        if (!SplashAdCache.getInstance()
            .isSet("first_init_boolean" + DeviceInfoHolder.getInstance().getVersionCode())) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showGuideSequence(true);
                        ThreadPool.execute(new Runnable() {

                            private static void removeFirstInitKey(String key) {
                                if (!TextUtils.isEmpty(key) && key.startsWith("first_init_boolean")) {
                                    SplashAdCache.getInstance().removeKey(key);
                                }
                            }

                            @Override
                            public void run() {
                                try {
                                    // 清除所有的带有first_init_boolean标记的key值
                                    Collection<String> keys = SplashAdCache.getInstance().getKeys();
                                    // Removes every first_init_boolean key from older versions,
                                    // then records the current version's key so the first-run
                                    // branch is not taken again.
                                    CollectionUtils.forEach(keys, key -> removeFirstInitKey(key));
                                    SplashAdCache.getInstance().putBoolean(
                                        "first_init_boolean" + DeviceInfoHolder.getInstance().getVersionCode(), true);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                }
            }, delay);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showGuideSequence(false);
                }
            });
        }
    }

}
