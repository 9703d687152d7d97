/*
 * LobbyFragment drives a lobby screen made of a suggestion header, a swipe-to-refresh layout and a
 * pager with one tab per tag. Once the lazy content is set up, initViews builds the views and
 * calls loadCachedLobby, which replays the cached response for the current game and then requests
 * fresh data. Both the cached and the network responses pass through handleLobbyResponse, which
 * rebuilds the shared tags list, rebinds the header, refreshes the pager and indicator, and saves
 * network responses back to the cache. A pull-to-refresh sets refreshPending so that the next
 * applied response also refreshes the visible page; a sub-game change event refreshes that page
 * directly.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import bili.NetResponseHandler;
import bili.ColorRes;
import bili.FragmentLocator;
import bili.LobbySuggestData;
import bili.EventTracker;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.SimpleCacheUtils;
import bili.LobbyRequest;
import bili.DimenRes;
import bili.NetEndListener;
import bili.EventCenter;
import bili.NumberUtils;
import bili.IndicatorStyles;
import bili.LayoutRes;
import bili.Refreshable;
import bili.SceneCenter;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.NearFocusMomentFragment;
import com.tencent.gamehelper.ui.moment2.view.LobbySuggestView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.skin.SkinSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameEventListener so that eventProc receives the ON_SUB_GAME_SELECT_CHANGED events
 * subscribed in initViews.
 */
public class LobbyFragment extends MomentBaseFragment implements GameEventListener
{
    private LobbySuggestView suggestView;
    /**
     * Backs the adapter's page count and titles and the page-change reporting. handleLobbyResponse
     * refills it in place with clear and addAll, so the inner adapter keeps reading the same list
     * object.
     */
    private List<TagInfo> tags = new ArrayList<>();
    private ParentViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;
    private TagPagerAdapter pagerAdapter;
    /**
     * Written only by refreshCurrentPage, which uses it as the pager position to refresh.
     */
    private int currentPage = 0;
    private SkinSwipeRefreshLayout refreshLayout;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Handles every lobby request. Only scene 0 with code 0 counts as success; other results only
     * show a toast, and the current tags are kept.
     */
    private NetEndListener netCallback = new NetResponseHandler() {
        @Override
        protected void onResult(int scene, int code, String message, JSONObject result, Object privData)
        {
            // Stops before any toast or view update once the activity is gone.
            if (isActivityGone()) {
                return;
            }

            if (scene == 0 && code == 0) {
                handleLobbyResponse(result, false);
            } else {
                // Code -2 gets a fixed network-disconnected message. Any other failure shows the
                // server's own message.
                if (code == -2) {
                    showToast("网络已断开，请重新连接网络");
                } else {
                    showToast(message);
                }
            }

            // Runs after both success and failure, so the refresh spinner always stops. It is
            // posted to the main looper, so it runs on the UI thread whatever thread calls
            // onResult.
            uiHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };
    private EventSubscriptions eventRegistry;
    private AppBarLayout appBarLayout;
    /**
     * Set by the swipe-refresh listener and cleared by refreshCurrentPage. It makes the next
     * applied response also refresh the visible page.
     */
    private boolean refreshPending;
    /**
     * Passed to the suggest view on each bind. Swipe refresh is turned off when the header reports
     * no data and back on when it loads; the app bar offset listener writes the same flag, so
     * whichever runs last decides.
     */
    private LobbySuggestView.LoadCallback loadCallback = new LobbySuggestView.LoadCallback() {
        @Override
        public void onLoaded()
        {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
            }
        }

        @Override
        public void onEmpty()
        {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * Left empty: the content is built through setupLazyContent instead.
     */
    @Override
    public void loadContent()
    {
        // ignore
    }

    /**
     * Called from the sub-game change event. It refreshes the visible page only when a sub-game is
     * currently selected.
     */
    private void refreshIfSubGameSelected()
    {
        if (AccountMgr.getInstance().getCurrentSubGame() == null) {
            return;
        }
        refreshCurrentPage();
    }

    /**
     * One tab's description as it appears in the response's data.list array. Because the
     * constructor uses opt getters, a missing key gives an empty string or 0 instead of throwing.
     */
    public static final class TagInfo
    {
        // 标签名称
        public String tagName;
        // 标签Id
        public String tagId;
        // 标签类型
        public int tagType;
        // 推荐信息
        public String recommend;

        public TagInfo(JSONObject jsonObject)
        {
            tagName = jsonObject.optString("tagName");
            tagId = jsonObject.optString("tagId");
            tagType = jsonObject.optInt("tagType");
            recommend = jsonObject.optString("recommend");
        }

        /**
         * Returns null when parsing throws JSONException or NullPointerException, so callers must
         * check the result before using it.
         */
        public static TagInfo parseTag(String json)
        {
            TagInfo tag = null;
            try {
                JSONObject obj;
                obj = new JSONObject(json);
                tag = new TagInfo(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return tag;
        }

        /**
         * The JSON text that parseTag reads back.
         */
        @Override
        public String toString()
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("tagName", tagName);
                obj.put("tagId", tagId);
                obj.put("tagType", tagType);
                obj.put("recommend", recommend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    /**
     * Maps a tag to the fragment for its page. The position parameter is not read. Example:
     * tagType 2 with tagId "15" gives a FocusMomentFragment with tagId 15L and tagType 2; a
     * missing tagType reads as 0 and gives an EmptyFragment.
     */
    public static BaseContentFragment createTagFragment(TagInfo tag, int position)
    {
        BaseContentFragment fragment = null;
        switch (tag.tagType) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
                // Types 1000 to 1003 pass the tag id to FragmentLocator unparsed and return its
                // result directly, skipping the Bundle setup below.
                FragmentLocator.FragmentTarget target = new FragmentLocator.FragmentTarget();
                target.type = tag.tagType;
                target.tagIdText = tag.tagId;
                return FragmentLocator.findFragment(target);
            case 1004:
            case 1005:
                // Types 1004 and 1005 pass the id parsed to a long, together with the tag name,
                // and also return the locator's result directly.
                FragmentLocator.FragmentTarget circleTarget = new FragmentLocator.FragmentTarget();
                circleTarget.type = tag.tagType;
                circleTarget.tagIdValue = NumberUtils.parseLongSafe(tag.tagId);
                circleTarget.tagName = tag.tagName;
                return FragmentLocator.findFragment(circleTarget);
            case 1:
            case 2:
            case 3:
                // Types 1 to 3 share the FocusMomentFragment setup; type 4 builds the same
                // argument set for NearFocusMomentFragment.
                fragment = new FocusMomentFragment();
                Bundle focusBundle = new Bundle();
                focusBundle.putLong("tagId", NumberUtils.parseLongSafe(tag.tagId));
                focusBundle.putInt("tagType", tag.tagType);
                String suggest = tag.recommend;
                // The suggest argument is added only when recommend is non-null, so the key can be
                // absent from the Bundle.
                if (suggest != null) {
                    focusBundle.putString("suggest", suggest);
                }
                focusBundle.putInt("momentincometype", 1);
                focusBundle.putBoolean("enableLazyLoad", true);
                fragment.setArguments(focusBundle);
                break;
            case 4:
                fragment = new NearFocusMomentFragment();
                Bundle discoverBundle = new Bundle();
                discoverBundle.putLong("tagId", NumberUtils.parseLongSafe(tag.tagId));
                discoverBundle.putInt("tagType", tag.tagType);
                String suggest2 = tag.recommend;
                if (suggest2 != null) {
                    discoverBundle.putString("suggest", suggest2);
                }
                discoverBundle.putInt("momentincometype", 1);
                discoverBundle.putBoolean("enableLazyLoad", true);
                fragment.setArguments(discoverBundle);
                break;
            default:
                fragment = new EmptyFragment();
                break;
        }
        return fragment;
    }

    /**
     * An inner, non-static class, so getCount and getPageTitle read the enclosing fragment's tags
     * list directly.
     */
    class TagPagerAdapter extends FragmentStatePagerAdapterFixxedCrash
    {
        private Fragment primaryFragment;

        /**
         * Keyed by page position. Weak references let a page fragment be collected once the pager
         * releases it.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache = new HashMap<>();

        public TagPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            TLog.i("LobbyFragment", "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount()
        {
            return tags.size();
        }

        /**
         * A cached fragment is returned only while it is still reachable and not added. If it is
         * already added, or if there is no usable entry, a fresh fragment is built through
         * createFragment.
         */
        @Override
        public Fragment getItem(int position)
        {
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                WeakReference<BaseContentFragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    fragment = ref.get();
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tags.get(position).tagName;
        }

        /**
         * Returns null for a position at or beyond tags.size(). Otherwise it builds the page's
         * fragment and stores a weak reference to it under that position, replacing any earlier
         * entry.
         */
        public BaseContentFragment createFragment(int position)
        {
            BaseContentFragment fragment = null;
            if (position < tags.size()) {
                fragment = createTagFragment(tags.get(position), 0);
                if (fragment != null) {
                    WeakReference<BaseContentFragment> ref = new WeakReference<>(fragment);
                    fragmentCache.put(position, ref);
                }
            }

            return fragment;
        }

        public Fragment getPrimaryFragment()
        {
            return primaryFragment;
        }

        /**
         * Records the page the pager currently shows, so that onDoubleTap can forward the tap to
         * it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            primaryFragment = (Fragment) object;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages. This is
         * needed because a new tag list can put different tags at the same positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The cache argument is true when the JSON was replayed from local storage. A missing data
     * object or list array throws JSONException; it is caught at the end and the current tags stay
     * unchanged.
     */
    private void handleLobbyResponse(JSONObject response, boolean cache)
    {
        if (response == null) {
            return;
        }

        try {
            JSONObject data = response.getJSONObject("data");
            JSONArray tagArray = data.getJSONArray("list");

            // All tags are parsed into a separate list first, so a bad entry in the middle of the
            // array leaves the current tags and pages unchanged.
            List<TagInfo> newTags = new ArrayList<>();
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject tagObj = tagArray.getJSONObject(i);
                TagInfo tag = new TagInfo(tagObj);
                newTags.add(tag);
            }

            LobbySuggestData lobbyData = new LobbySuggestData(data);
            suggestView.bindData(lobbyData, loadCallback);
            // The shared list is swapped before both notify calls, so the adapter and the
            // indicator read the new count and titles.
            tags.clear();
            tags.addAll(newTags);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
            // With zero or one tag the tab strip is hidden. Example: a list with one entry gives
            // GONE; a list with two gives VISIBLE.
            if (tags.size() <= 1) {
                tabIndicator.setVisibility(View.GONE);
            } else {
                tabIndicator.setVisibility(View.VISIBLE);
            }
            // At startup the cached replay runs while refreshPending is false, so it does not
            // refresh a page. After a pull-to-refresh, the next response applied here does.
            if (this.refreshPending) {
                refreshCurrentPage();
            }

            // Only network responses are written back; a replayed cache entry is not saved again.
            if (!cache) {
                saveLobbyCache(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached response for the current game at once, then always sends a network request
     * for the same game. Example: gameId 20001 reads the key lobby_cache_20001. With no current
     * game, neither happens.
     */
    private void loadCachedLobby()
    {
        final GameItem selectedGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (selectedGame == null) {
            return;
        }
        String key = "lobby_cache_" + selectedGame.f_gameId;
        String cachedLobbyData = (String)SimpleCacheUtils.readObject(getContext(), key);
        if (cachedLobbyData != null) {
            try {
                JSONObject obj = new JSONObject(cachedLobbyData);
                handleLobbyResponse(obj, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestLobbyData(selectedGame.f_gameId);
    }

    private void requestLobbyData(Integer gameId)
    {
        // The response comes back through netCallback, which passes a success to
        // handleLobbyResponse with cache false.
        LegacyNetScene lobbyScene = new LobbyRequest(gameId);
        lobbyScene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(lobbyScene);
    }

    /**
     * Requires the hosting activity to be a BaseActivity, because of the cast below. It must run
     * before any response is handled, since handleLobbyResponse uses the views and the adapter it
     * creates.
     */
    private void initViews(View view)
    {
        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        suggestView = view.findViewById(IdRes2.suggest_view);
        suggestView.setActivity(getActivity());
        refreshLayout = view.findViewById(IdRes2.refresh_layout);
        if (refreshLayout instanceof SkinSwipeRefreshLayout) {
            refreshLayout.setSkinEnabled(true);
        }
        // A pull sends a new request for the current game and marks refreshPending. If no game is
        // selected, the spinner is left for netCallback, which is never called in that case.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                final GameItem selectedGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (selectedGame == null) {
                    return;
                }
                requestLobbyData(selectedGame.f_gameId);
                refreshPending = true;
            }
        });
        appBarLayout = view.findViewById(IdRes2.app_bar_layout);
        // Swipe refresh is allowed only while the app bar is fully expanded. Example: an offset of
        // 0 enables it; -40, after the bar has partly collapsed, disables it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        viewPager = view.findViewById(IdRes2.view_pager);
        tabIndicator = view.findViewById(IdRes2.tab_indicator);
        tabIndicator.setTabStyle(GameManager.isCFTypeGatherGame() ?
                IndicatorStyles.cf_tab_style : IndicatorStyles.default_tab_style);
        // Default sizes are set first and then replaced for CF-type games. The NZ check runs after
        // the CF one, so its non-bold setting wins when both apply.
        tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.tab_text_size));
        tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.tab_text_size));
		//CF使用，将小标题大小改变
        if(GameManager.isCFTypeGatherGame()) {
            tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.cf_tab_normal_text_size));
            tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.cf_tab_select_text_size));
            tabIndicator.setSelectedBold(true);
            tabIndicator.setBackgroundResource(ColorRes.cf_tab_background);
        }
        if (GameManager.isNZIP()) {
            tabIndicator.setSelectedBold(false);
            tabIndicator.setSelectedTextColor(getResources().getColor(ColorRes.nz_tab_select_text_color));
        }
        pagerAdapter = new TagPagerAdapter(getChildFragmentManager());
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos)
            {
                // Every page switch first posts ON_MOMENT_VIDEO_PAUSE with 0L. Reporting by tag
                // name follows, and names outside this set report nothing.
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);

                if (pos < tags.size()) {
                    TagInfo tagInfo = tags.get(pos);
                    if(tagInfo.tagName.equals("热门")) {
                        EventTracker.report("600", "23414");
                    } else if(tagInfo.tagName.equals("最新")) {
                        EventTracker.report("600", "23415");
                    } else if(tagInfo.tagName.equals("附近")) {
                        EventTracker.report("600", "23416");
                    } else if(tagInfo.tagName.equals("妹子") || tagInfo.tagName.equals("妹纸")) {
                        EventTracker.report("600", "23417");
                    } else if(tagInfo.tagName.equals("名人") || tagInfo.tagName.equals("大V")) {
                        EventTracker.report("600", "23418");
					} else if(tagInfo.tagName.equals("视频") || tagInfo.tagName.equals("小视频")) {
						EventTracker.report("600", "23420");
					}
                }
            }
        });

        // Runs after the adapter and indicator exist, because the cached replay notifies both.
        loadCachedLobby();

        // 监听分区改变消息
        eventRegistry = new EventSubscriptions();
        // Events arrive in eventProc, which moves the refresh onto the main thread.
        eventRegistry.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
    }

    /**
     * For a FragmentStatePagerAdapter, instantiateItem returns the fragment already at that
     * position, or else builds one through getItem. Only fragments that implement Refreshable are
     * refreshed. A failed cast or a missing adapter lands in the catch, and refreshPending is
     * cleared in every case.
     */
    private void refreshCurrentPage()
    {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            try {
                BaseContentFragment fragment =
                        (BaseContentFragment) viewPager.getAdapter().instantiateItem(viewPager, currentPage);
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.refreshPending = false;
    }

    private void saveLobbyCache(final JSONObject data)
    {
        // The write runs on the thread pool one second later. The key uses the game selected when
        // the response arrived, not when the write runs.
        final GameItem selectedGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (selectedGame == null) {
            return;
        }
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run()
            {
                // Same key format as loadCachedLobby, so the saved full response is what the next
                // load for that game replays.
                String key = "lobby_cache_" + selectedGame.f_gameId;
                SimpleCacheUtils.writeObject(getContext(), data.toString(), key);
            }
        }, 1000L);
    }

    @Override
    protected int getLazyLayoutId()
    {
        return LayoutRes.fragment_lobby;
    }

    @Override
    public void eventProc(EventId eventId, final Object oMsg)
    {
        if (isActivityGone()) {
            return;
        }

        switch (eventId) {
            // The activity check is repeated inside the runnable because the activity can go away
            // between posting and running.
            case ON_SUB_GAME_SELECT_CHANGED: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (isActivityGone()) {
                            return;
                        }
                        refreshIfSubGameSelected();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void setupLazyContent(ViewGroup parent)
    {
        // The base setup runs first, then initViews, which finds its views inside parent.
        super.setupLazyContent(parent);
        initViews(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Resets the app bar's offset to 0 when it is not already 0, then forwards the tap to the page
     * the pager is showing. Both steps are skipped when the content view or the app bar's layout
     * params are missing.
     */
    @Override
    public void onDoubleTap()
    {
        super.onDoubleTap();

        View contentView = getContentView();
        if (contentView != null) {
            AppBarLayout appbar = contentView.findViewById(IdRes2.app_bar_layout);
            if (appbar != null && appbar.getLayoutParams() != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }

                // The primary fragment is null until the pager has set a primary item; the
                // instanceof check then skips the forward.
                Fragment currentFragment = pagerAdapter.getPrimaryFragment();
                TLog.d("LobbyFragment", "currentFragment:" + currentFragment);
                if (currentFragment instanceof MomentBaseFragment) {
                    ((MomentBaseFragment) currentFragment).onDoubleTap();
                }
            }
        }
    }

    /**
     * Always true; this fragment's views are built only through getLazyLayoutId and
     * setupLazyContent.
     */
    @Override
    protected boolean shouldLazyLoad()
    {
        return true;
    }
}
