/*
 * Hosts a league page built from a league item, which comes either from the hosting
 * LeagueActivity's intent or from fragment arguments. From the item it builds a tab pager of child
 * fragments out of the menu list JSON, plus a banner carousel or fallback image, an optional event
 * link bar and an optional hero follow panel. setupLazyContent runs these steps in a fixed order.
 * The fragment also listens on an event bus to switch tabs by menu type and to finish the activity
 * when the follow panel closes. menuInfos is shared by reference with the pager adapter, so
 * refilling it and notifying the adapter changes the tabs.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.AppContext;
import bili.BannerItem;
import bili.ButtonRegistry;
import bili.DownloadCallback;
import bili.DeviceInfoHelper;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.LeagueFragmentFactory;
import bili.StringIds;
import bili.StyleableIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.ui.information.BannerView;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueFragment extends BaseContentFragment implements View.OnClickListener, GameEventListener
{
    static final String TAG = LeagueFragment.class.getSimpleName();
    private LeagueParentViewPager viewPager;
    private ImageView bannerImage;
    private View eventLayout;
    private TextView eventTitleView;
    private String eventTitle;
    private String eventUrl;
    LeagueItem leagueItem;
    private int screenWidth;
    /**
     * Index of the tab to show; parseMenuList sets it from the menu whose buttonId matches, a page
     * change event sets it by menu type, and it stays 0 otherwise.
     */
    private int selectedIndex;
    private CenterTabPageIndicator tabIndicator;
    private EventSubscriptions eventHelper;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private List<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
    private LeagueFragmentAdapter pagerAdapter;
    private BannerView bannerView;
    /**
     * Button id requested through the LeagueActivity intent; parseLeagueItem resets it to 0, after
     * which only a menu whose own buttonId is 0 matches it.
     */
    private int buttonId = 0;

    /**
     * Fills the carousel from the league item's bannerList JSON array and turns on timed scrolling
     * when any banner has its timer flag set. If the list is absent, unparseable or empty, it
     * shows the static image from the league icon and hides the carousel instead.
     */
    private void loadBanners()
    {
        // Skips all work while the fragment is detached or its content view is not built yet.
        if (getActivity() == null || getContentView() == null)
        {
            return;
        }

        List<BannerItem> bannerItems = null;

        // leagueItem is not null-checked here because the only caller, loadContent, has already
        // returned when it is null.
        if (!TextUtils.isEmpty(leagueItem.bannerList))
        {
            try {
                JSONArray bannerList = new JSONArray(leagueItem.bannerList);
                boolean isTimer = false;
                bannerItems = new ArrayList<BannerItem>();

                for (int idx = 0; idx < bannerList.length(); ++idx) {
                    BannerItem bannerItem = new BannerItem(bannerList.optJSONObject(idx));
                    bannerItems.add(bannerItem);
                    if (!isTimer && bannerItem.timer)
                    {
                        isTimer = true;
                    }
                }
                bannerView.setData(bannerItems, null, isTimer);
            } catch (JSONException e) {
                TLog.e(TAG, e);
            }
        }

        // A JSONException from the JSONArray constructor leaves bannerItems null, so bad JSON
        // falls back to the static image just like an empty list.
        if (bannerItems == null || bannerItems.size() == 0) {
            bannerImage.setVisibility(View.VISIBLE);
            loadBannerImage();
            bannerView.hide();
        }
    }

    /**
     * Inside LeagueActivity the item arrives as a serialized extra, with an optional button id
     * that defaults to 0. In any other host it arrives as JSON in the arguments bundle, together
     * with the event title and URL.
     */
    private void parseArguments()
    {
        if (getActivity() instanceof LeagueActivity)
        {
            Intent intent = getActivity().getIntent();
            // A missing intent leaves leagueItem null, which loadContent, parseMenuList and
            // showJobPatternView each check for.
            if (intent == null) return;
            leagueItem = (LeagueItem) intent.getSerializableExtra("league_item");
            buttonId = intent.getIntExtra("button_id", 0);
        }
        else
        {
            Bundle arguments = getArguments();
            String leagueJson = arguments.getString("league_item");
            eventTitle = arguments.getString("eventTitle");
            eventUrl = arguments.getString("eventUrl");
            parseLeagueItem(leagueJson);
        }
    }

    /**
     * Shows the hero follow panel only when the league item's param JSON has iJobPattern equal to
     * 1. It replaces whatever the container held, shows the hero name, and sets the button text
     * and selected state from the sub flag, where 1 means followed.
     */
    private void showJobPatternView(View contentView)
    {
        if (contentView == null)
        {
            return;
        }

        try {
            if (leagueItem == null || TextUtils.isEmpty(leagueItem.param))
            {
                return;
            }

            JSONObject jsonObject = new JSONObject(leagueItem.param);
            int isJobPattern = jsonObject.optInt("iJobPattern");
            if (isJobPattern != 1)
            {
                return;
            }

            Context context = AppContext.getInstance().getContext();
            FrameLayout flTopContainer = (FrameLayout)contentView.findViewById(IdRes.jobPatternContainer);
            flTopContainer.removeAllViews();
            View topJobView = LayoutInflater.from(context).inflate(LayoutIds.leagueJobPatternTop, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            topJobView.setLayoutParams(lp);

            TextView hero = (TextView) topJobView.findViewById(IdRes.heroName);
            String name = jsonObject.optString("heroName");
            hero.setText(name);

            final TextView subButton = (TextView) topJobView.findViewById(IdRes.heroSubscribe);
            if (jsonObject.optInt("sub") == 1)
            {
                subButton.setText(context.getString(StringIds.heroUnfollow));
                subButton.setSelected(true);
            }
            else
            {
                subButton.setText(context.getString(StringIds.heroFollow));
                subButton.setSelected(false);
            }

            // The listener receives this same JSONObject, so a successful toggle writes the new
            // sub flag into it and from there into leagueItem.param.
            subButton.setOnClickListener(new HeroSubscribeClickListener(this, jsonObject, name, subButton));
            flTopContainer.addView(topJobView);

        } catch (Exception e) {
            // Any failure, such as invalid param JSON or a missing view, is only printed, and the
            // panel may then be left empty or unshown.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLazyLayoutId()
    {
        return LayoutIds.fragmentLeague;
    }

    @Override
    protected boolean shouldLazyLoad()
    {
        return false;
    }

    /**
     * The order matters. Arguments set leagueItem and buttonId, initViews needs the item for the
     * banner page id, parseMenuList fills menuInfos and selectedIndex, and loadContent notifies
     * the adapter of the filled list.
     */
    @Override
    protected void setupLazyContent(ViewGroup contentView)
    {
        super.setupLazyContent(contentView);
        screenWidth = DeviceInfoHelper.getScreenWidth(getContext());
        parseArguments();
        initViews(getContentView());
        refreshVisibility(getContentView());
        parseMenuList();
        loadContent();
        // Repeated here because the call inside initViews ran while menuInfos was still empty.
        viewPager.setCurrentItem(selectedIndex);
        showJobPatternView(getContentView());
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == IdRes.eventLayout)
        {
            openEventPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Subscriptions live from onCreate to onDestroy, so they span any destroy and rebuild of
        // the view in between.
        super.onCreate(savedInstanceState);
        eventHelper = new EventSubscriptions();
        eventHelper.subscribe(EventId.ON_LEAGUE_PAGE_CHANGE, this);
        eventHelper.subscribe(EventId.ON_JOB_PATTERN_CLOSE, this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        eventHelper.unsubscribeAll();
    }

    @Override
    public void onPause()
    {
        // Stops banner rotation while the fragment is not in the foreground; onResume restarts it.
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    /**
     * Replaces the event title, URL and league item, which also clears buttonId. Empty or invalid
     * JSON keeps the old item, and nothing on screen changes until loadContent runs again.
     */
    public void updateEvent(String json, String title, String url)
    {
        eventTitle = title;
        eventUrl = url;
        parseLeagueItem(json);
    }

    /**
     * Binds the views and wires the adapter to the shared menuInfos list, then adds a page
     * listener so each selected page attaches its content fragment to the panel.
     */
    private void initViews(View contentView)
    {
        eventLayout = contentView.findViewById(IdRes.eventLayout);
        eventTitleView = (TextView) contentView.findViewById(IdRes.eventTitle);
        viewPager = (LeagueParentViewPager) contentView.findViewById(IdRes.leagueViewPager);
        bannerImage = (ImageView) contentView.findViewById(IdRes.bannerImage);
        bannerView = (BannerView) contentView.findViewById(IdRes.bannerView);
        // The banner page id falls back to 0 when no league item was delivered.
        long pageId = leagueItem!=null ? leagueItem.id : 0;
        bannerView.setupBanner(this.getChildFragmentManager(), pageId, 0, 0, 0, 0, 0, "", null);
        tabIndicator = (CenterTabPageIndicator) contentView.findViewById(IdRes.tabIndicator);
        tabIndicator.setTabStyle(StyleableIds.leagueTabIndicator);
        pagerAdapter = new LeagueFragmentAdapter(getChildFragmentManager(), menuInfos);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedIndex);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                notifySubFragment(position);
            }
        });
    }

    /**
     * Does nothing without a league item. Otherwise it shows the event bar only when a title
     * exists (a tap opens the event page), fills the banners, and notifies the adapter and
     * indicator so the tabs reflect menuInfos.
     */
    @Override
    public void loadContent()
    {
        TLog.d(TAG, "updateView");

        if (leagueItem == null)
        {
            return;
        }

        if (!TextUtils.isEmpty(eventTitle))
        {
            eventLayout.setVisibility(View.VISIBLE);
            eventTitleView.setText(eventTitle);
            eventLayout.setOnClickListener(this);
        }
        else
        {
            eventLayout.setVisibility(View.GONE);
        }

        loadBanners();
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
    }

    /**
     * Loads the league icon and shows it full width as the fallback banner.
     */
    private void loadBannerImage()
    {
        ImageViewLoader.loadBitmapWithCallback(leagueItem.icon, new DownloadCallback<Bitmap>() {
            @Override
            public void onSuccess(String key, Bitmap data) {
                if (data == null) {
                    return;
                }

                // The download can finish after the fragment has left its activity; the result is
                // then dropped.
                if (getActivity() == null) {
                    return;
                }

                if (!isActivityGone()) {
                    // The height keeps the bitmap's aspect ratio at full screen width: a 750x300
                    // bitmap on a 1080-wide screen gives scale 0.4 and a height of 432.
                    float scale = data.getHeight() * 1.0f / data.getWidth();
                    try {
                        int imageHeight = (int) (scale * screenWidth);
                        if (bannerImage != null) {
                            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                            layoutParams.height= imageHeight;
                            bannerImage.setLayoutParams(layoutParams);
                        }
                        bannerImage.setImageBitmap(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a function descriptor of type 10003 that points at eventUrl, uses the event page
     * title and cache 0, and carries an isBack flag in its param JSON. Its JSON is then passed to
     * the button registry to open.
     */
    private void openEventPage()
    {
        HomePageFunction function = new HomePageFunction();
        function.type = 10003;
        function.uri = eventUrl;
        function.name = getResources().getString(StringIds.eventPageTitle);
        function.cache = 0;
        try {
            // A new descriptor may have no param object, so one is created before put is called.
            if (function.param == null) {
                function.param = new JSONObject();
            }
            function.param.put("isBack", true);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ButtonRegistry.openFunction(getContext(), function.getJson());
    }

    /**
     * Rebuilds menuInfos from the league item's menuList JSON array, giving each MenuInfo the
     * current game id, the league id and its 1-based position. The menu whose buttonId equals
     * buttonId sets selectedIndex, and the last match wins because the loop does not stop.
     */
    private void parseMenuList()
    {
        if (leagueItem == null)
        {
            return;
        }
        String menuList = leagueItem.menuList;
        if (menuList == null)
        {
            return;
        }
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        try {
            JSONArray menuArray = new JSONArray(menuList);
            // Cleared only after the array parses, so invalid JSON keeps the previous menus; an
            // error partway through the loop leaves only the items added so far.
            menuInfos.clear();
            for (int idx = 0; idx < menuArray.length(); ++idx) {
                JSONObject menuItem = menuArray.getJSONObject(idx);
                MenuInfo menuInfo = new MenuInfo(menuItem, gameId, leagueItem.id, idx + 1, 0);
                if (menuInfo.buttonId == buttonId)
                {
                    selectedIndex = idx;
                }
                menuInfos.add(menuInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty or invalid JSON leaves the current league item and buttonId untouched; a valid object
     * replaces the item and resets buttonId to 0.
     */
    private void parseLeagueItem(String json)
    {
        if (json == null || TextUtils.isEmpty(json))
        {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (jsonObject == null)
        {
            return;
        }

        leagueItem = new LeagueItem(jsonObject);
        buttonId = 0;
    }

    /**
     * Forwards the visibility hint to the page fragment the adapter returns for the current
     * position; any error, such as a pager that is not built yet, is swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean visibleHint) {
        super.setUserVisibleHint(visibleHint);
        refreshVisibility(getContentView());
        try {
            int currentPage = viewPager.getCurrentItem();
            Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, currentPage);
            fragment.setUserVisibleHint(visibleHint);
        } catch (Exception ex) {
        }
    }

    private void refreshVisibility(View contentView)
    {
        getUserVisibleHint();
    }

    /**
     * A plain content page attaches itself directly, a sub page container passes this on to the
     * content fragment it currently shows, and other page types are ignored.
     */
    private void notifySubFragment(final int position) {
        LeagueBaseFragment fragment = (LeagueBaseFragment)pagerAdapter.instantiateItem(viewPager, position);
        LeagueContentFragment contentFragment = null;
        if (fragment != null && fragment instanceof LeagueContentFragment) {
            contentFragment = (LeagueContentFragment)fragment;
        }
        else if (fragment != null && fragment instanceof LeagueSubFragment) {
            contentFragment = ((LeagueSubFragment)fragment).getCurrentFragment();
        }
        if (contentFragment != null) {
            contentFragment.attachToPanel();
        }
    }

    @Override
    public void eventProc(EventId id, Object data)
    {
        switch (id)
        {
            // Selects the first tab whose menu type equals the Integer payload, on the UI thread.
            // With no match, selectedIndex keeps its previous value and that tab is shown again.
            case ON_LEAGUE_PAGE_CHANGE:
                if (getActivity() == null || menuInfos == null) return;
                if (!(data instanceof Integer)) return;
                final int menuType = (Integer)data;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int idx = 0; idx < menuInfos.size(); ++idx) {
                            if (menuInfos.get(idx).type == menuType) {
                                selectedIndex = idx;
                                break;
                            }
                        }
                        viewPager.setCurrentItem(selectedIndex);
                    }
                });
                break;

            // Closing the hero follow panel finishes the activity, but only when this league's
            // param JSON has iJobPattern equal to 1.
            case ON_JOB_PATTERN_CLOSE:
                try {
                    if (leagueItem == null || TextUtils.isEmpty(leagueItem.param))
                    {
                        return;
                    }
                    Activity activity = getActivity();
                    JSONObject jsonObject = new JSONObject(leagueItem.param);
                    if (jsonObject.optInt("iJobPattern") == 1) {
                        activity.finish();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Pager adapter over the shared menuInfos list; fragmentCache maps each menu's unique id to
     * the fragment last created for it.
     */
    public static class LeagueFragmentAdapter extends FragmentStatePagerAdapterFixxedCrash
    {
        private List<MenuInfo> menuInfos;
        private Map<String, LeagueBaseFragment> fragmentCache = new HashMap<String, LeagueBaseFragment>();

        public LeagueFragmentAdapter(FragmentManager fm, List<MenuInfo> menuInfos)
        {
            super(fm);
            this.menuInfos = menuInfos;
        }

        @Override
        public int getCount() {
            return menuInfos.size();
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            // A NullPointerException from the parent's finishUpdate is caught and printed to
            // standard output instead of ending the app.
            try
            {
                super.finishUpdate(container);
            }
            catch (NullPointerException nullPointerException)
            {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuInfos.get(position).name;
        }

        /**
         * Menus flagged isSub get a LeagueSubFragment that carries the MenuInfo in its arguments;
         * the factory builds every other page from the MenuInfo. A newly built fragment replaces
         * the cache entry for that menu.
         */
        @Override
        public Fragment getItem(int position) {
            MenuInfo menuInfo = menuInfos.get(position);
            String menuUniqueId = menuInfo.getMenuUniqueId();
            LeagueBaseFragment cacheFragment = fragmentCache.containsKey(menuUniqueId) ? fragmentCache.get(menuUniqueId) : null;
            // a cached fragment that is already added is not handed out again
            if (cacheFragment == null || cacheFragment.isAdded()) {
                if (menuInfo.isSub)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("menu_item", menuInfo);
                    LeagueSubFragment leagueSubFragment = new LeagueSubFragment();
                    leagueSubFragment.setArguments(bundle);
                    cacheFragment = leagueSubFragment;
                }
                else
                {
                    cacheFragment = LeagueFragmentFactory.create(menuInfo);
                }

                fragmentCache.put(menuUniqueId, cacheFragment);
            }

            return cacheFragment;
        }
    }

}
