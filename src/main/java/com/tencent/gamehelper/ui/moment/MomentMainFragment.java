package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.DrawableRes3;
import bili.MomentFragmentFactory;
import bili.StatusBarUtil;
import bili.NumberUtil;
import bili.SurveyManager;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.Analytics;
import bili.GameToolsManager;
import bili.RoleBindingHelper;
import bili.DimenRes;
import bili.NetEndListener;
import bili.EventCenter;
import bili.IndicatorStyles;
import bili.SearchIntents;
import bili.MiscUtils;
import bili.LayoutRes;
import bili.TabItem;
import bili.GameSceneFactory;
import bili.MomentMenusScene;
import bili.MmkvPrefs;
import bili.SceneCenter;
import bili.ViewUtil;
import bili.MomentEventReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.FeedRightStorage;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.pagerindicator.MomentTabPageIndicator;
import com.tencent.gamehelper.view.pagerindicator.TabItemBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentMainFragment extends BaseContentFragment implements View.OnClickListener,GameEventListener {
    private static final String TAG = "MomentMainFragment";
    // moment/menus的缓存数据
    public static JSONObject cachedTabConfig;
    /**
     * Only tabs whose type is listed here are shown. Any other type from moment/menus is skipped.
     */
    private static final List<Integer> tabTypeIds = Arrays.asList(
            1001,
            1002,
            1003,
            1004,
            1005,
            1006,
            1007,
            1008,
            1009,
            1010,
            1011,
            2053,
            2050,
            2052,
            2051);

    private EventSubscriptions eventManager;
    private ParentViewPager viewPager;
    private MomentTabPageIndicator tabIndicator;
    private TabPagerAdapter tabAdapter;
    private NetEndListener netCallback;
    private ContextWrapper contextWrapper;// 用来在不同fragment间共享查询参数
    private FriendMomentFragment.TitleBarState friendMomentListener;
    private WeakReference<FriendMomentFragment> friendFragmentRef;
    private List<TabInfo> tabs = new ArrayList<>();
    /**
     * Set to true on a sub-game switch. From then on, getItem marks each fragment it returns as
     * visible to the user.
     */
    private boolean pendingVisibleHint = false;
    // 背景
    private View headerBackground;
    /**
     * Tab id from the last applied menu load. A change clears the adapter's fragment cache.
     */
    private int lastTabId;

    /**
     * Builds the tab list from data.list, keeping only types in tabTypeIds. Missing data or list
     * throws JSONException, which is caught, and the visible tabs stay unchanged.
     */
    private void onMenuDataLoaded(JSONObject data, Object extraData) {
        try {
            JSONObject dataObj = data.getJSONObject("data");
            TLog.d(TAG, "moment／menus的数据：" + data);
            JSONArray array = dataObj.getJSONArray("list");
            // This local list shadows the field. The field is replaced only inside the UI-thread
            // runnable, so the adapter never sees a half-built list.
            final List<TabInfo> tabs = new ArrayList<>();
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject item = array.getJSONObject(i);
                TabInfo tab = new TabInfo(item);
                // 去重
                boolean alreadyExists = false;
                // For duplicate ids, the first entry wins and later ones are dropped, even with a
                // different type.
                for (TabInfo tabInfo : tabs) {
                    if (tabInfo.id == tab.id) alreadyExists = true;
                }
                if (tabTypeIds.contains(tab.type) && !alreadyExists) {
                    tabs.add(tab);
                }
            }
            if (dataObj.optJSONArray("whiteList") != null) {
                FeedRightBean feedRightBean = FeedRightBean.parse(dataObj);
                FeedRightStorage.getInstance().addOrUpdate(feedRightBean);
            }

            // Without an activity, the parsed tabs are discarded, but the whitelist has already
            // been stored.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MomentMainFragment.this.tabs.clear();
                        MomentMainFragment.this.tabs.addAll(tabs);
                        int tabId = 0;
                        // The tab id comes from extraData. When it differs from the previous load,
                        // resetAndNotify drops the fragment cache so every page is rebuilt. The
                        // cached path in loadContent passes lastTabId itself, so that path keeps
                        // the cache.
                        if (extraData != null) {
                            tabId = NumberUtil.parseInt(extraData.toString());
                        }
                        tabAdapter.resetAndNotify(tabId != lastTabId);
                        tabIndicator.notifyDataSetChanged();
                        // Keeps every tab alive once menus are known. This replaces the 1 or 2
                        // pages set in initViews.
                        viewPager.setOffscreenPageLimit(tabs.size());

                        // 设置红点
                        int lastOpenedTab = MmkvPrefs.getDefault().getInt("MOMENT_OPENED_TAB");
                        int unreadCount = MmkvPrefs.getDefault().getInt("MOMENT_UNREAD_COUNT");
                        for (int i=0; i < tabs.size(); i++) {
                            TabInfo tab = tabs.get(i);
                            String lastHotTimeKey = "MOMENT_LAST_HOT_TIME_" + tab.type;
                            long lastHotTime = MmkvPrefs.getDefault().getLong(lastHotTimeKey);
                            long tabLastUpdate = tab.lastUpdate;
                            // A tab gets a red dot only when its lastUpdate is newer than the time
                            // stored for its type. The newer time is then stored, so each update
                            // shows the dot once. Example: stored 100, lastUpdate 150 gives a dot
                            // and stores 150; the next load with 150 shows none.
                            if (tabLastUpdate > 0 && tabLastUpdate > lastHotTime) {
                                tabIndicator.showRedDot(i, true);
                                MmkvPrefs.getDefault().putLong(lastHotTimeKey, tab.lastUpdate);
                            }

                            // 默认选中第一个tab
                            if (!tabs.isEmpty()) {
                                tabIndicator.setCurrentItem(0);
                            }
                            // 标记好友动态类tab
                            if (tab.type == 1001 || tab.type == 2050) {
                                tabIndicator.highlightTab(i);
                            }
                            // The friend tab dot is restored only when the last opened tab was
                            // 1001 and the stored unread count is positive. eventProc writes 1001
                            // when unread messages arrive, and onDestroyView writes the type of
                            // the page that was visible.
                            if (tab.type == lastOpenedTab && lastOpenedTab == 1001 && unreadCount > 0) {
                                tabIndicator.showRedDot(i, true);
                            }
                        }
                        // Updated only after the new tabs are applied, so the next comparison is
                        // against what is on screen.
                        lastTabId = tabId;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every loadContent, so each load makes a new ContextWrapper. Only fragments created
     * afterwards receive it through setQueryParams.
     */
    private void initHelpers() {
        contextWrapper = new ContextWrapper();
        contextWrapper.init(0L, 0, 5);
        // 我们不需要朋友圈去处理titleBar事件
        friendMomentListener = new FriendMomentFragment.TitleBarState();
        friendMomentListener.noTitleBar = true;
    }

    private void initViews(View view) {
        // The host must be a BaseActivity, or this cast throws.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        View header = view.findViewById(IdRes2.name);
        View statusBar = view.findViewById(IdRes2.statusBar);
        //适配沉浸式状态栏
        StatusBarUtil.applyStatusBarPadding(getContext(), header, statusBar);
        view.findViewById(IdRes2.create_button).setOnClickListener(this);
        view.findViewById(IdRes2.game_search_button).setOnClickListener(this);

        ViewGroup header2 = (ViewGroup) view.findViewById(IdRes2.name);
        // Without back interception, the header keeps a back button that finishes the activity.
        // With interception, it keeps the title menu. The other view is removed from the header.
        if (!shouldInterceptBack(getActivity())) {
            header2.removeView(view.findViewById(IdRes2.title_menu));
            View backView = header2.findViewById(IdRes2.title_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        } else {
            header2.removeView(view.findViewById(IdRes2.title_back));
            TitleNavMenu navMenu = (TitleNavMenu) header2.findViewById(IdRes2.title_menu);
            navMenu.setVisibility(View.VISIBLE);
            navMenu.attachActivity(getActivity());
        }
        viewPager = (ParentViewPager) view.findViewById(IdRes2.moment_main_pager);
        tabIndicator = (MomentTabPageIndicator) view.findViewById(IdRes2.game_top_bar_tab);

        // dnf灰度指示器
        if (GameManager.isDNFIP()) {
            tabIndicator.setIndicatorStyle(IndicatorStyles.dnf_indicator);
        }
        tabIndicator.setOnTabDoubleTapListener(pageDoubleTapListener);
        // 内存较大时预加载两页
        viewPager.setOffscreenPageLimit(ViewUtil.getMemoryClass(getActivity()) >= 128 ? 2 : 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes tabs, so tabs and the adapter must change together on the UI
                // thread. Video pause is posted on every selection, even without an adapter.
                if (tabAdapter != null) {
                    CharSequence pageTitle = tabAdapter.getPageTitle(position);
                    if (pageTitle != null) {
                        int tabType = tabs.get(position).type;
                        switch (tabType) {
                            case 1001:
                                StatReporter.report("600", "23413");
                                Analytics.track("click", "nz.trends.friends", "0", null);
                                break;
                            case 1003:
                                StatReporter.report("600", "23400");
                                Analytics.track("click", "nz.trends.square", "0", null);
                                break;
                            case 2053:
                                StatReporter.report("600", "23450");
                                break;
                            case 2050:
                                StatReporter.report("600", "23414");
                                break;
                            case 2051:
                                StatReporter.report("600", "23415");
                                break;
                            case 1008:
                            case 1009:
                                StatReporter.report("600", "23419");
                                break;
                            case 1010:
                                StatReporter.report("600", "23426");
                                Analytics.track("click", "nz.trends.selected", "0", null);
                                break;
                            case 2052:
                                StatReporter.report("600", "23480");
                                break;
                        }
                        EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "MomentMainFragment_" + pageTitle);
                    }
                }
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
            }
        });
        // 初始化tab栏size
        if (GameManager.isCFTypeGatherGame()) {
            int defaultSize = (int) getResources().getDimension(DimenRes.moment_dungeons_tab_padding);
            int imageSize = (int) getResources().getDimension(DimenRes.moment_dungeons_tab_padding);
            tabIndicator.setTabSizes(defaultSize, imageSize);
        } else {
            int defaultSize = (int) getResources().getDimension(DimenRes.moment_default_size);
            int tabItemSize = (int) getResources().getDimension(DimenRes.moment_tab_item_size);
            tabIndicator.setTabSizes(defaultSize, tabItemSize);
        }
        // Uses the child FragmentManager, so pages belong to this fragment.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(viewPager);
        headerBackground = view.findViewById(IdRes2.name_cantainer);
        updateBackground();

        View gameSearchButton = view.findViewById(IdRes2.game_search_button);
        View createButton = view.findViewById(IdRes2.create_button);
        CFGameSwitchIconView gameSwitchIcon = view.findViewById(IdRes2.game_info_change);
        // Header buttons by game kind. CF gather games get the switch icon (hidden for isGame25)
        // and no search or create. Non-gather games get create only. Other gather games get search
        // and create.
        if (GameManager.isCFTypeGatherGame()) {
            //CF原[手游/页游]风格，添加游戏切换入口功能
            if (!GameToolsManager.getInstance().isGame25()) {
                gameSwitchIcon.setVisibility(View.VISIBLE);
            }
            gameSwitchIcon.refreshIcon();
            gameSwitchIcon.setSource("moment", null);
            gameSearchButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
        } else if (!GameManager.isGatherGame()) {
            gameSearchButton.setVisibility(View.GONE);
            gameSwitchIcon.setVisibility(View.GONE);
            createButton.setOnClickListener(this);
        } else {
            gameSearchButton.setVisibility(View.VISIBLE);
            gameSearchButton.setOnClickListener(this);
            gameSwitchIcon.setVisibility(View.GONE);
            createButton.setOnClickListener(this);
            gameSearchButton.setOnClickListener(this);
        }

        // Replays the stored unread count so eventProc can mark the friend tabs.
        int unreadNum = MmkvPrefs.getDefault().getInt("MOMENT_UNREAD_COUNT");
        if (unreadNum > 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_SLIDER_UNREAD, unreadNum);
        }
        /* 相当于触发加载问卷 */
        SurveyManager.showIfNeeded(getActivity(), null);
    }

    private void updateBackground() {
        if (!GameManager.isDNFIP()) {
            return;
        }
        GameItem gameInfo = AccountMgr.getInstance().getCurrentSubGame();
        View topView = headerBackground;
        if (topView != null && gameInfo != null) {
            // Only for DNF games. Sub-game 10014 gets its own header background.
            if (gameInfo.f_gameId == 10014) {
                topView.setBackgroundResource(DrawableRes3.dnf_moment_bg);
            } else {
                topView.setBackgroundResource(DrawableRes3.dnf_moment_header_bg);
            }
        }
    }

    @Override
    public void eventProc(final EventId id, final Object data) {
        switch (id) {
            case ON_STG_MOMENT_SLIDER_UNREAD:
                // Non-Integer or null data is ignored. The count is handled only when
                // shouldInterceptBack holds, the same case that shows the title menu instead of a
                // back button.
                if (data == null || !(data instanceof Integer)) {
                    break;
                }
                final Activity activity = getActivity();
                if (!shouldInterceptBack(activity)) {
                    break;
                }
                int mCount = (int) data;
                // A count of zero or less clears the dots on the friend tabs of type 1001 and
                // 2050.
                if (mCount <= 0) {
                    //数量不大于0，隐藏未读数量的小红点
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < tabs.size(); i++) {
                                int tabType = tabs.get(i).type;
                                if (tabType == 1001 ||
                                        tabType == 2050) {
                                    tabIndicator.showRedDot(i, false);
                                }
                            }
                        }
                    });
                } else {
                    // A positive count needs a provider and a tab for pageKey; otherwise it is
                    // ignored. Storing 1001 lets the next menu load restore the friend dot.
                    GameSceneFactory.FragmentProvider provider = GameSceneFactory.getFragmentProvider();
                    if (provider == null) {
                        break;
                    }
                    final TabItem tabItem = provider.getTab(pageIndex);
                    if (tabItem == null) {
                        break;
                    }
                    // 完成新消息数量获取后提示tab栏有新内容
                    MmkvPrefs.getDefault().putInt("MOMENT_OPENED_TAB", 1001);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tabs.size() > 0 && tabIndicator != null) {
                                for (int i = 0; i < tabs.size(); i++) {
                                    int tabType = tabs.get(i).type;
                                    if (tabType == 1001 ||
                                            tabType == 2050) {
                                        tabIndicator.showRedDot(i, true);
                                        // The page switches only when this fragment's host tab is
                                        // not selected. With both 1001 and 2050 present, the later
                                        // tab in the list ends up current.
                                        if (!tabItem.selected) {
                                            tabIndicator.setCurrentItem(i);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            case ON_STG_CIRCLE_JUMP_LOBBY:
                GameSceneFactory.FragmentProvider provider = GameSceneFactory.getFragmentProvider();
                if (provider == null) {
                    break;
                }
                TabItem tabItemCircle = provider.getTab(pageIndex);
                if (tabItemCircle == null) {
                    break;
                }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabs.size() > 0 && tabIndicator != null) {
                            for (int i = 0; i < tabs.size(); i++) {
                                int tabType = tabs.get(i).type;
                                // With several tabs of type 1003, the last one becomes current.
                                if (tabType == 1003) {
                                    tabIndicator.setCurrentItem(i);
                                }
                            }
                        }
                    }
                });
                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                //切换子游戏
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pages are rebuilt through POSITION_NONE. The fragment cache is kept, so
                        // cached fragments that are not added are reused.
                        if (!isActivityGone()) {
                            pendingVisibleHint = true;
                            //子游戏被切换,更新Fragment,通知tab
                            tabAdapter.notifyDataSetChanged();
                            updateBackground();
                        }
                    }
                });
                break;
            case ON_STG_FEED_ITEM_ADD:
                // CF games never switch tabs after posting.
                if (GameManager.isCFIP()) {
                    return;
                }
                //发帖成功后，会受到事件通知，切换到最新tab
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof FeedItem) {
                            FeedItem feedItem = (FeedItem) data;
                            //只有从本页面发布的帖子，才自动切换到最新tab
                            if (MomentMainFragment.class.getSimpleName().equals(feedItem.publishSource)) {
                                for (int i = 0; i < tabs.size(); i++) {
                                    TabInfo tab = tabs.get(i);
                                    // Matches on id rather than type, or on the name "最新". The
                                    // first matching tab is shown.
                                    if (tab.id == 2051
                                            || tab.id == 2
                                            || "最新".equals(tab.name)) {
                                        viewPager.setCurrentItem(i, true);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_back) {
            Activity activityWrapper = getActivity();
            // Back finishes the activity only when the activity does not intercept back.
            if (activityWrapper == null || shouldInterceptBack(activityWrapper)) {
                return;
            }
            activityWrapper.finish();
        } else if (id == IdRes2.create_button) {
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            // Creating needs a current game and a bound role; otherwise the click is ignored.
            if (gameInfo == null || !RoleBindingHelper.isBindRole(gameInfo.f_gameId, getActivity())) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, MessageMomentActivity.class);
            activity.startActivity(intent);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
            MomentEventReporter.reportEvent23429();
        } else if (id == IdRes2.game_search_button) { //游戏搜索
            StatReporter.report("620", "23601");
            SearchIntents.openSearch(this.getActivity(), 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params from XML are not applied.
        View view = inflater.inflate(LayoutRes.fragment_moment_main, null);
        eventManager = new EventSubscriptions();
        // Subscribing before initViews matters: initViews replays the stored unread count as
        // ON_STG_MOMENT_SLIDER_UNREAD, and this fragment must already be listening to receive it.
        eventManager.subscribe(EventId.ON_STG_MOMENT_SLIDER_UNREAD, this);
        eventManager.subscribe(EventId.ON_STG_CIRCLE_JUMP_LOBBY, this);
        eventManager.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_ADD,this);
        initViews(view);
        loadContent();
        View statusBar = view.findViewById(IdRes2.statusBar);
        adjustForStatusBar(view.findViewById(IdRes2.name), statusBar);
        if (GameManager.isCFIP()) {
            viewPager.setCurrentItem(1);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscriptions made in onCreateView.
        eventManager.unsubscribeAll();
        // Stores the type of the visible page, read by the next menu load to decide the friend
        // dot.
        int pos = viewPager.getCurrentItem();
        if (tabs != null && pos < tabs.size()) {
            int openedTab = tabs.get(pos).type;
            MmkvPrefs.getDefault().putInt("MOMENT_OPENED_TAB", openedTab);
        }
    }

    /**
     * Does nothing when there is no current game, and tabs keep whatever they held. The cached
     * path parses on the caller's thread. The network path parses in MenuNetCallback.
     */
    @Override
    public void loadContent() {
        TLog.e(TAG, "updateView");
        initHelpers();
        final GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo == null) {
            return;
        }
        if (cachedTabConfig == null) {
            TLog.d(TAG, "不存在tab配置，发请求刷新");
            MomentMenusScene scene = new MomentMenusScene(gameInfo.f_gameId);
            netCallback = new MenuNetCallback(this);
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        } else {
            TLog.d(TAG, "已存在tab配置，直接刷新");
            onMenuDataLoaded(cachedTabConfig, lastTabId);
        }
    }

    private MomentTabPageIndicator.OnTabDoubleTapListener pageDoubleTapListener = new MomentTabPageIndicator.OnTabDoubleTapListener() {
        @Override
        public void onTabDoubleTap(int position, View v, MotionEvent event) {
            if (tabAdapter == null || tabAdapter.fragmentCache == null) {
                return;
            }
            // fragmentCache is keyed by tab id. Only fragments implementing DoubleTapListener
            // react.
            int tabId = tabs.get(position).id;
            WeakReference<Fragment> ref = tabAdapter.fragmentCache.get(tabId);
            Fragment fragment = ref != null ? ref.get() : null;
            if (fragment instanceof DoubleTapListener) {
                ((DoubleTapListener) fragment).onDoubleTap();
            }
        }
    };

    class TabPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        /**
         * Weak references keep the cache from holding fragments that the FragmentManager has
         * released.
         */
        private Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        /**
         * Registers the fragment under its tab id, replacing any earlier entry. Friend fragments
         * get the no-title-bar state. Base fragments share contextWrapper for query parameters.
         */
        private Fragment createFragment(TabInfo tabInfo) {
            Fragment fragment = MomentFragmentFactory.createFragment(getActivity(), tabInfo);
            if (fragment != null) {
                WeakReference<Fragment> ref = new WeakReference<>(fragment);
                fragmentCache.put(tabInfo.id, ref);
            }
            if (fragment instanceof FriendMomentFragment) {
                friendFragmentRef = new WeakReference<FriendMomentFragment>((FriendMomentFragment) fragment);
                ((FriendMomentFragment) fragment).setScrollState(friendMomentListener);
            }
            if (fragment instanceof MomentBaseFragment) {
                ((MomentBaseFragment) fragment).setQueryParams(contextWrapper);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo tabInfo = tabs.get(position);
            String from = null;
            Fragment fragment = null;
            // 添加缓存检查
            if (fragmentCache.containsKey(tabInfo.id)) {
                from = "from cache";
                WeakReference<Fragment> ref = fragmentCache.get(tabInfo.id);
                if (ref != null) {
                    fragment = ref.get();
                    // 已被添加的fragment不能复用，重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(tabInfo);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(tabInfo);
                from = "create new";
            }
            if (pendingVisibleHint) {
                fragment.setUserVisibleHint(true);
            }
            TLog.d(TAG, "getItem: " + from + ", " + fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }

        /**
         * Clears the cache only when the tab id changed. The pages are rebuilt either way.
         */
        public void resetAndNotify(boolean tabTypeChanged) {
            if (tabTypeChanged) {
                fragmentCache.clear();
            }
            super.notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages. That is what
         * lets a menu reload or a sub-game switch replace pages at positions that already exist.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public static class TabInfo implements TabItemBinder.TabEntry {
        public int type;
        public int id;
        public String key;
        public String name;
        public long lastUpdate;
        public JSONObject recommend;
        public String url;
        public int headType;

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

        public TabInfo() {

        }

        /**
         * Missing ints read as 0 and missing strings as empty. key is not filled from JSON.
         */
        public TabInfo(JSONObject pb) {
            id = pb.optInt("id");
            type = pb.optInt("type");
            name = pb.optString("name");
            lastUpdate = MiscUtils.getLong(pb, "lastUpdate");
            recommend = pb.optJSONObject("recommend");
            url = pb.optString("url");
            headType = pb.optInt("headType");
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. On success with the
     * fragment gone, the response is kept in cachedTabConfig, and the next loadContent uses it
     * without a request. On success with a live fragment, the cache is not filled. Failures with
     * no fragment are dropped.
     */
    public static class MenuNetCallback implements NetEndListener {

        private WeakReference<MomentMainFragment> fragmentRef;

        public MenuNetCallback(MomentMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onNetEnd(int sceneEndType, int errCode, String msg, JSONObject data, Object extraData) {
            MomentMainFragment fragment = (fragmentRef != null) ? fragmentRef.get() : null;
            if (fragmentRef != null && fragment != null) {
                if (sceneEndType == 0 && errCode == 0) {
                    fragment.onMenuDataLoaded(data, extraData);
                } else {
                    fragment.showToast(msg);
                }
            } else {
                if (sceneEndType == 0 && errCode == 0) {
                    cachedTabConfig = data;
                    TLog.d(TAG, "提前加载动态tab配置成功");
                }
            }
        }
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }
}
