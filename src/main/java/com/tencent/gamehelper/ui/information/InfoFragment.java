/*
 * Shows a pager of information channels with a tab strip and a header, for either one channel the
 * client builds itself or a list loaded for the current game. onViewCreated sets up the header,
 * the pager, the tab indicator and the empty-state helper, then calls loadContent, which reads the
 * intent and either adds one client channel or loads game settings and requests channels.
 * onChannelsLoaded parses each response into the shared channels list that the adapter, the page
 * listener and the badge logic all read. Selected channels, last-read update times and the red-dot
 * time are kept in MmkvPrefs, so tab choice and badges carry across visits.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.ColorRes2;
import bili.SafeCollectionUtils;
import bili.DimenRes;
import bili.DrawableRes2;
import bili.EventCenter;
import bili.InfoEventReporter;
import bili.EventSubscriptions;
import bili.Flags;
import bili.FlutterHost;
import bili.FlutterParam;
import bili.GameToolsManager;
import bili.IdRes;
import bili.IndexMapper;
import bili.InfoFragmentFactory;
import bili.MmkvPrefs;
import bili.ResourceIds5;
import bili.Router;
import bili.SearchIntents;
import bili.StateViewHelper;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StyleableIds;
import bili.WebViewBridgeRegistry;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ChannelWrapper;
import com.tencent.gamehelper.ui.information.channelselect.ChannelSelectActivity;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.gamehelper.ui.league.LeagueFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends BaseInfoFragment {
    /**
     * Log tag used by this fragment and its adapter's getItem.
     */
    private static final String TAG3 = InfoFragment.class.getSimpleName();

    /**
     * Fallback channel id from the last parsed response, used by selectInitialChannel when neither
     * the subcategory nor the saved channel matches.
     */
    private long defaultChannelId;
    /**
     * Assigned in onViewCreated before loadContent runs, because loadContent attaches the adapter
     * to it straight away.
     */
    private ParentViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * Passed to child fragments under the key modId; filled from the home function param or from
     * the intent.
     */
    private int modId;
    /**
     * Red-dot time from the latest response; the channel button stores it so later responses can
     * be compared against it.
     */
    private long latestRedDotTime;
    /**
     * Role whose content is shown, read from the intent in loadContent with 0 as default.
     */
    private long roleId;
    /**
     * Channel id as text; selectInitialChannel tries to parse it first and ignores it when it is
     * not a number.
     */
    private String subCategory;

    /**
     * Header title; shown when a response holds no channels, and left hidden in normal channel
     * mode.
     */
    private String title;

    /**
     * Recreated on every loadContent and set to null in onDestroyView, so onChannelsLoaded skips
     * adapter work once the view is gone.
     */
    private ChannelPagerAdapter pagerAdapter;

    /**
     * Used when shouldInterceptBack is true. gameItem is set from the stored game id before the
     * param lookup, so it is updated even when the method returns false and loadContent shows the
     * error view.
     */
    protected boolean loadGameFromUserConfig() {
        int userConfigGameId = UserConfigManager.getInstance()
                .getInt("key_current_selected_game_id");
        gameItem = GameManager.getInstance().getGameItemById(userConfigGameId);

        // The param is looked up by game id and pageIndex, and on success it supplies the event
        // id, mod id, button id, subcategory and title in one step.
        FlutterParam param = WebViewBridgeRegistry.getHomeFunctionProvider().getFunction(userConfigGameId, pageIndex);
        if (param == null)
            return false;
        else {
            pageIndex2 = param.eventId;
            modId = param.modId;
            buttonId = param.buttonId;
            subCategory = param.subCategory;
            title = param.name;
            return true;
        }

    }

    /**
     * Used when shouldInterceptBack is false. Every value comes from intent extras with defaults
     * of 0 for the game, event and mod ids and -1 for the button id. The subcategory and title may
     * be null.
     */
    protected boolean loadGameFromIntent() {
        Intent intent = getActivity().getIntent();
        int gameId = intent.getIntExtra("game_ID", 0);
        gameItem = GameManager.getInstance().getGameItemById(gameId);
        pageIndex2 = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
        subCategory = intent.getStringExtra("information_subcategory");
        title = intent.getStringExtra("KEY_INFORMATION_TITLE");
        // Returns true whatever the game lookup yields, so loadContent always goes on to request
        // channels in this mode.
        return true;
    }

    // 加载完频道信息后，选择要显示的频道
    private void selectInitialChannel() {
        // Selection priority: the subcategory id, then the saved channel, then defaultChannelId,
        // then the first tab. For example, subCategory "12" with channel ids 5 and 12 selects
        // index 1 and returns at once. A null or non-numeric subCategory throws
        // NumberFormatException, which is caught so the later steps still run.
        try {
            int subCatId = Integer.valueOf(subCategory);
            for (int i = 0; i < channels.size(); ++i) {
                if (subCatId == channels.get(i).channelId) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // findSavedChannelIndex has already moved the pager when it finds a match, so only whether
        // the result is -1 matters here.
        boolean selected = (findSavedChannelIndex() != -1);

        if (!selected) {
            for (int i = 0; i < channels.size(); ++i) {
                if (defaultChannelId == channels.get(i).channelId) {
                    viewPager.setCurrentItem(i);
                    selected = true;
                    break;
                }
            }
        }

        // Reached when no rule matched, so the pager is never left on an earlier position from a
        // previous list.
        if (!selected)
            viewPager.setCurrentItem(0);
    }

    /**
     * Looks up the channel id saved by onPageSelected under getTabIndexKey. Missing data reads as
     * -1, so it matches nothing unless a channel really has id -1. On a match it sets the pager
     * and returns that index.
     */
    private int findSavedChannelIndex() {
        final long storedChannelId = MmkvPrefs.getDefault().getLongOr(getTabIndexKey(), -1L);
        for (int i = 0; i < channels.size(); ++i) {
            if (storedChannelId == channels.get(i).channelId) {
                viewPager.setCurrentItem(i);
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onNewChannels(final Set<Long> channelIds) {
        // Returns at once if any input is missing, which covers calls made before onViewCreated or
        // before the channel list exists.
        if (channelIds == null || channels == null || tabIndicator == null)
            return;

        // Set red dot
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the indicator's queue so the badges are set after any pending tab
                // layout. Channels whose id is in the set get the new-content badge at their tab
                // position.
                for (int i = 0; i < channels.size(); ++i) {
                    Channel channel = channels.get(i);
                    if (channel != null && channelIds.contains(channel.channelId))
                        tabIndicator.setTabBadge(i, DrawableRes2.newContentBadge);
                }
            }
        });
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        // Both subscribed events reload the channel list from the server; onChannelsLoaded then
        // decides whether the tabs need rebuilding.
        TLog.d(TAG3, "eventProc: eventId=" + eventId + " obj=" + data);
        switch (eventId) {
            case ON_CHANNEL_SELECT: {
                requestChannels();
                break;
            }
            case ON_REFRESH_CHANNELS: {
                requestChannels();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.backButton) {
            Activity activity = getActivity();
            // In intercepted mode the back press is left to the hosting activity; otherwise the
            // fragment closes its activity.
            if ((activity != null) && !shouldInterceptBack(activity))
                activity.finish();
        } else if (id == IdRes.searchButton) {
            InfoEventReporter.reportHomepageInfoClick();
            SearchIntents.openSearch(getContext(), 1);
            // Search opens with mode 1 and is counted both through the homepage reporter and the
            // stat tracker.
            StatReporter.track("660", "24000", null);
        } else if (id == IdRes.channelButton) {
            // Committing the latest red-dot time means a later response only shows the dot again
            // if it carries a newer time. The dot is hidden straight away without waiting for a
            // reload.
            MmkvPrefs.getDefault().putLongCommit("CHANNEL_RED_DOT_TIME",
                    latestRedDotTime);
            Intent intent = new Intent(getActivity(), ChannelSelectActivity.class);
            // The button id is forwarded so the channel selection screen works on the same set of
            // channels.
            intent.putExtra("KEY_INFORMATION_BUTTON_ID", buttonId);
            startActivity(intent);
            if (getView() != null)
                getView().findViewById(IdRes.redDot).setVisibility(View.INVISIBLE);
            StatReporter.track("540", "22699", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TLog.d(TAG3, "onCreateView");

        // The subscriptions are created here and released in onDestroyView, so events only reach
        // the fragment while its view exists.
        presenter = new EventSubscriptions();
        presenter.subscribeAll(this, EventId.ON_CHANNEL_SELECT, EventId.ON_REFRESH_CHANNELS);

        // Inflated without a parent, so the root's layout params come from whoever attaches it.
        return inflater.inflate(ResourceIds5.fragmentInfo, null);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null)
            presenter.unsubscribeAll();

        // Dropping the adapter makes any channel response that arrives after this point skip its
        // UI updates.
        pagerAdapter = null;

        super.onDestroyView();
        // The listener is removed here as the counterpart of addOnPageChangeListener in
        // onViewCreated, so a reused pager does not call into a destroyed fragment.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            try {
                // Refreshing the indicator makes it redraw its badges through the adapter's map
                // method after the selection changes.
                tabIndicator.notifyDataSetChanged();
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_CHANNEL_CHANGED, arg0);
                Channel channel = channels.get(arg0);
                if (channel != null) {
                    // Storing the channel's lastUpdate as its read time clears its badge. For
                    // example, lastUpdate 200 with a stored 150 shows a badge in map; after this
                    // write both are 200 and it does not.
                    if (channel.lastUpdate > 0) {
                        MmkvPrefs.getDefault().putLongCommit("CHANNEL_LAST_UPDAT_" + channel.channelId,
                                channel.lastUpdate);
                    }
                    InfoEventReporter.reportChannelName(channel.channelId, channel.channelName);
                }
                // The whole body is inside a catch-all, so an index past the end of channels, or
                // any other failure, is swallowed instead of crashing a page swipe.
                if (arg0 >= 0 && arg0 < channels.size()) {
                    Properties properties = new Properties();
                    long channelId = channels.get(arg0).channelId;
                    properties.put("tabGameId", channels.get(arg0).gameId);
                    properties.put("channelId", channels.get(arg0).channelId);
                    StatReporter.track("540", "22696", properties);
                    // The selected channel id, not its position, is saved, so the choice survives
                    // a reordered channel list when findSavedChannelIndex reads it back.
                    MmkvPrefs.getDefault().putLongCommit(getTabIndexKey(), channelId);
                }
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        {
            // The fragment draws its own header, so the activity's action bar is hidden.
            // loadContent shows it again for the collection channel.
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        Log.i("InfoFragment", "InfoFragment onViewCreated....");
        View v = getView();
        if (v == null)
            return;

        // Adjust height for FULL SCREEN
        StatusBarUtil.applyStatusBarPadding(getContext(), v.findViewById(IdRes.headerContainer), v.findViewById(IdRes.statusBar));

        final ViewGroup headerContainer = (ViewGroup) v.findViewById(IdRes.headerContainer);
        final View statusBar = v.findViewById(IdRes.statusBar);

        // Setup back button
        if (!shouldInterceptBack(getActivity())) {
            headerContainer.removeView(getView().findViewById(IdRes.titleMenu));
            View backButton = headerContainer.findViewById(IdRes.backButton);
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);
        } else {
            headerContainer.removeView(v.findViewById(IdRes.backButton));
            TitleNavMenu menu = (TitleNavMenu) headerContainer.findViewById(IdRes.titleMenu);
            menu.setVisibility(View.VISIBLE);
            if (GameManager.isNewCommon()) {
                menu.attachActivityWithIcon(getActivity(), DrawableRes2.titleIcon);
                v.findViewById(IdRes.titleBar).setBackgroundResource(DrawableRes2.titleBarBackground);
                statusBar.setBackgroundColor(getResources()
                        .getColor(ColorRes2.titleBarColor));
            } else {
                menu.attachActivity(getActivity());
            }
        }

        // ViewPager
        viewPager = (ParentViewPager) v.findViewById(IdRes.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Swiping between pages depends on a global flag rather than on the channel count.
        viewPager.setScrollEnabled(Flags.enabled);

        // TabIndicator
        tabIndicator = (TabPageIndicator) v.findViewById(IdRes.tabIndicator);
        tabIndicator.setHorizontalFadingEdgeEnabled(true);
        if (GameManager.isNewCommon()) {
            if (shouldInterceptBack(getActivity()))
                tabIndicator.setTabStyle(StyleableIds.tabIndicatorStyle);
            tabIndicator.setBackgroundColor(getResources()
                    .getColor(ColorRes2.titleBarColor));
            ((ImageView) v.findViewById(IdRes.searchButton)).setImageResource(DrawableRes2.searchIcon);
            ((ImageView) v.findViewById(IdRes.channelButton)).setImageResource(DrawableRes2.channelIcon);
        }
        // The tab underline size comes from dimension resources, truncated to whole pixels.
        int indicatorWidth = (int) getResources().getDimension(DimenRes.tabIndicatorWidth);
        int indicatorHeight = (int) getResources().getDimension(DimenRes.tabIndicatorHeight);
        tabIndicator.setIndicatorSize(indicatorWidth, indicatorHeight);

        // Setup empty view
        View headerLayout = v.findViewById(IdRes.headerContainer);
        View contentLayout = v.findViewById(IdRes.viewPager);
        // In intercepted mode the state helper hides both the header and the pager while showing
        // empty or error states; otherwise it covers only the pager and the header stays usable.
        if (shouldInterceptBack(getActivity()))
            emptyView = new StateViewHelper(getActivity().getApplicationContext(),
                    (LinearLayout) v.findViewById(IdRes.headerLayout),
                    Arrays.asList(new View[]{headerLayout, contentLayout}));
        else
            emptyView = new StateViewHelper(getActivity().getApplicationContext(),
                    (ViewGroup) v.findViewById(IdRes.headerLayout), contentLayout);

        v.findViewById(IdRes.searchButton).setOnClickListener(this);
        v.findViewById(IdRes.channelButton).setOnClickListener(this);

        // Must come after the pager, indicator and emptyView are set up, because loadContent uses
        // all three.
        loadContent();

        adjustForStatusBar(findViewOrNull(IdRes.headerContainer), statusBar);
    }

    @Override
    public void loadContent() {
        final View v = getView();
        Activity activity = getActivity();

        channels = new ArrayList<Channel>();
        final FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new ChannelPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        Intent intent = activity.getIntent();
        roleId = intent.getLongExtra("KEY_INFORMATION_ROLE_ID", 0);

        String showText = "";
        boolean redirectedSmobaMoment = intent.getBooleanExtra("KEY_SMOBA_MOMENT", false);
        boolean redirectedTags = intent.getBooleanExtra("KEY_INFORMATION_TAGS", false);
        // The home function extra only counts as a collection redirect when its JSON has
        // isCollectionInfos equal to 1. A present isSmobaMoment overrides the boolean extra. For
        // example, {"isCollectionInfos":0,"isSmobaMoment":1} leads to the moment channel.
        // Malformed JSON clears the collection flag but keeps the intent's moment flag.
        boolean redirectedMyCollection = intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM");
        if (redirectedMyCollection) {
            String homePageParam = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            try {
                JSONObject jsonObject = new JSONObject(homePageParam);
                int isCollectionFlag = jsonObject.optInt("isCollectionInfos", -1);
                redirectedMyCollection = isCollectionFlag == 1;
                if (jsonObject.has("isSmobaMoment")) {
                    int smobaMomentFlag = jsonObject.optInt("isSmobaMoment");
                    redirectedSmobaMoment = smobaMomentFlag == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                redirectedMyCollection = false;
            }
        }

        // Order of precedence is collection, then moment, then tags, then server channels. Each
        // client channel gets its own negative id (-1, -2, -3) and buttonType (1, 2, 4), so child
        // fragments can tell them apart from server channels.
        if (redirectedMyCollection) {
            Channel clientChannel = new Channel();
            clientChannel.channelName = "我的收藏";
            clientChannel.channelId = -1;
            clientChannel.type = "text";
            clientChannel.cache = true;
            clientChannel.buttonType = 1;
            channels.add(clientChannel);
            showText = clientChannel.channelName;
            pagerAdapter.notifyDataSetChanged();

            // Unlike the other modes, the collection page uses the activity's action bar and hides
            // the fragment's header entirely.
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            v.findViewById(IdRes.headerContainer).setVisibility(View.GONE);
        } else if (redirectedSmobaMoment) {
            Channel clientChannel = new Channel();
            clientChannel.channelId = -2;
            clientChannel.type = "video";
            // The channel name and caching depend on whether roleId is one of the user's own
            // roles: own roles are cached, other players' roles are not.
            if (RoleManager.getInstance().containsRole(roleId)) {
                clientChannel.channelName = "我的王者时刻";
                clientChannel.cache = true;
            } else {
                clientChannel.channelName = "TA的王者时刻";
                clientChannel.cache = false;
            }
            clientChannel.buttonType = 2;
            channels.add(clientChannel);
            pagerAdapter.notifyDataSetChanged();
            showText = clientChannel.channelName;
        } else if (redirectedTags) {
            Channel clientChannel = new Channel();
            // tagName from the JSON becomes the title and channel name. If parsing fails the name
            // stays empty, and the raw tagParam string is still passed on through channel.param.
            String tagParam = intent.getStringExtra("tagParam");
            try {
                JSONObject jsonObject = new JSONObject(tagParam);
                showText = jsonObject.optString("tagName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            clientChannel.channelName = showText;
            clientChannel.channelId = -3;
            clientChannel.type = "text";
            clientChannel.cache = true;
            clientChannel.buttonType = 4;
            clientChannel.param = tagParam;
            channels.add(clientChannel);
            pagerAdapter.notifyDataSetChanged();
        } else {
            // Channels
            boolean gameItemOK = shouldInterceptBack(getActivity()) ? loadGameFromUserConfig() :
                    loadGameFromIntent();
            if (gameItemOK) {
                // Title
                TextView textView = (TextView) v.findViewById(IdRes.titleText);
                textView.setText("" + title);
                textView.setVisibility(View.GONE);
                // Both the title and the tabs stay hidden until onChannelsLoaded knows how many
                // channels there are.
                tabIndicator.setVisibility(View.INVISIBLE);

                // search
                try {
                    // The search button shows only when the game's f_param JSON has search equal
                    // to 1. A missing or unparsable f_param hides it.
                    JSONObject jsonObject = new JSONObject(gameItem.f_param);
                    if (jsonObject.optInt("search") == 1 && !redirectedSmobaMoment
                            && !redirectedMyCollection)
                        v.findViewById(IdRes.searchButton).setVisibility(View.VISIBLE);
                    else
                        v.findViewById(IdRes.searchButton).setVisibility(View.GONE);
                } catch (Exception e) {
                    v.findViewById(IdRes.searchButton).setVisibility(View.GONE);
                }

                // Cached channels are loaded before the network request is made.
                loadCachedChannels();
                requestChannels();
            } else {
                // The error view is shown without a retry listener, since the game settings could
                // not be resolved.
                emptyView.showError(null);
            }
        }

        // All three client-channel modes show a single fixed title instead of tabs.
        if (redirectedMyCollection || redirectedTags || redirectedSmobaMoment) {
            TextView textView = (TextView) v.findViewById(IdRes.titleText);
            textView.setVisibility(View.VISIBLE);
            textView.setText(showText);
            tabIndicator.setVisibility(View.INVISIBLE);
        }

        // Gather games show their tag and hide the red dot, except on the collection and moment
        // pages.
        if (GameManager.getInstance().isGatherGame() && !redirectedMyCollection
                && !redirectedSmobaMoment) {
            v.findViewById(IdRes.gatherTag).setVisibility(View.VISIBLE);
            v.findViewById(IdRes.redDot).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(IdRes.gatherTag).setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility change is broadcast first. The hint is then passed to the fragment of the
        // current channel, found through fragmentMap by channel id. If the pager, the adapter or
        // that fragment does not exist yet, the exception is swallowed and only the broadcast
        // happens.
        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_TAB_VISIBLE_CHANGE,
                isVisibleToUser);
        try {
            int index = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.fragmentMap.get(channels.get(index).channelId);
            fragment.setUserVisibleHint(isVisibleToUser);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onChannelsLoaded(JSONObject jsonObject, boolean requestMore) {
        if (jsonObject == null)
            return;

        // A missing returnCode reads as -1 and is treated as a failure. The error view's retry
        // button requests channels again.
        int returnCode = jsonObject.optInt("returnCode", -1);
        if (returnCode != 0) {
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestChannels();
                }
            });
            return;
        }

        ChannelResult result = parseChannels(jsonObject);
        // A response with no channels shows the stored title, if there is one, and an empty state
        // whose retry requests channels again.
        if (result == null || SafeCollectionUtils.isEmpty(result.channels)) {
            if (getView() != null) {
                TextView textView = (TextView) getView().findViewById(IdRes.titleText);
                if (textView != null && !TextUtils.isEmpty(title)) {
                    textView.setText("" + title);
                    textView.setVisibility(View.VISIBLE);
                }
            }
            emptyView.showEmpty(new Runnable() {
                @Override
                public void run() {
                    requestChannels();
                }
            });
            return;
        }

        final List<Channel> parsedChannels = result.channels;
        defaultChannelId = result.defaultChannelId;

        // With requestMore the parsed channels are appended. Otherwise the list is replaced, but
        // only when isChannelListChanged reports a difference, so an identical response does not
        // rebuild the fragments.
        boolean channelsChanged = isChannelListChanged(parsedChannels);
        if (requestMore || channelsChanged) {
            if (!requestMore) {
                channels.clear();
            }
            channels.addAll(parsedChannels);

            // Both comment settings are removed before being written, so a response without a
            // source (-1) or a domain does not leave the previous response's values behind.
            MmkvPrefs.getDefault().remove("comment_source_value");
            MmkvPrefs.getDefault().remove("comment_read_domain");
            if (-1 != result.source)
                MmkvPrefs.getDefault().putInt("comment_source_value", result.source);
            if (result.domain != null)
                MmkvPrefs.getDefault().putString("comment_read_domain",
                        result.domain);

            if (pagerAdapter != null && getView() != null) {
                TextView textView = (TextView) getView().findViewById(IdRes.titleText);
                // One channel is shown as a plain title with no tabs. Several channels show the
                // tab strip and pick the starting tab, which only happens in this branch.
                if (channels.size() == 1) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(channels.get(0).channelName);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    tabIndicator.setVisibility(View.VISIBLE);
                    pagerAdapter.notifyDataSetChanged();
                    tabIndicator.notifyDataSetChanged();
                    selectInitialChannel();
                }
            }
            // The response is saved only when the list was actually changed or extended.
            saveChannelInfo(jsonObject);
        }

        // Updated on every response, even when the list is unchanged. The dot shows only in
        // intercepted mode and only when the server time is newer than the one stored by the
        // channel button: a stored 100 and a server 120 show it, while a server 100 hides it.
        latestRedDotTime = result.lastRedDotTime;
        long lastRedDotTime = MmkvPrefs.getDefault().getLongOr("CHANNEL_RED_DOT_TIME", 0L);
        if (getView() != null && shouldInterceptBack(getActivity())) {
            if (latestRedDotTime > lastRedDotTime)
                getView().findViewById(IdRes.redDot).setVisibility(View.VISIBLE);
            else
                getView().findViewById(IdRes.redDot).setVisibility(View.INVISIBLE);
        }

        // Reached on every successful response, so an earlier error or empty state is cleared.
        emptyView.showContent();
    }

    /**
     * Pages are keyed by ChannelWrapper through getItemKey, and map supplies the per-tab badge
     * drawable to the indicator.
     */
    class ChannelPagerAdapter extends FixedSubPageAdapter<ChannelWrapper, SubInfoFragment>
            implements IndexMapper {
        /**
         * Keyed by channel id, so two channels with the same id share one entry and the later
         * fragment wins. Used for the visibility hint and for pushing updates.
         */
        @SuppressLint("UseSparseArrays")
        private Map<Long, BaseFragment> fragmentMap = new HashMap<Long, BaseFragment>();

        public ChannelPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The web fragment class is resolved through the router on every call. A fragment counts
         * as a web fragment when it is that class or a subclass of it.
         */
        private boolean isWebViewFragment(BaseFragment fragment) {
            if (fragment != null) {

                FlutterHost uri = new FlutterHost(GameToolsManager.getInstance().getContext())
                        .setRoute("webview_fragment");
                Class<?> webFragmentClass = Router.getTargetClass(uri.build());
                if (webFragmentClass != null && webFragmentClass.isAssignableFrom(fragment.getClass()))
                    return true;
            }
            return false;
        }

        /**
         * 绑定Fragment的参数
         */
        private void bindFragmentArguments(BaseFragment fragment, Channel channel, int pos) {
            // The branches are tested in order and the first match wins. InformationFragment,
            // ColumnInfoFragment and ActiveFragment get a Bundle, SubInfoFragment gets setters
            // plus a channelId Bundle, the web fragment gets the bridge Bundle, and LeagueFragment
            // gets its event fields. Any other fragment gets no arguments.
            if (fragment instanceof InformationFragment || fragment instanceof ColumnInfoFragment || fragment instanceof ActiveFragment) {

                // These fragments read the mod id, event id, channel, 1-based position, role id
                // and lazy-load flag from arguments.
                Bundle args = new Bundle();
                args.putInt("modId", modId);
                args.putInt("eventId", pageIndex2);
                args.putParcelable("channel", channel);
                args.putInt("pos1", pos);
                args.putLong("roleId", roleId);
                args.putLong("channelId", channel.channelId);
                args.putBoolean("enableLazyLoad", WebViewBridgeRegistry.getLoginGate().isInfoLazyLoadEnabled(getContext()));
                fragment.setArguments(args);

                // InformationFragment is also given the outer pager through addParentPager.
                if (fragment instanceof InformationFragment)
                    ((InformationFragment) fragment).addParentPager(viewPager);
            } else if (fragment instanceof SubInfoFragment) {
                SubInfoFragment subFragment = (SubInfoFragment) fragment;
                subFragment.setChannel(channel);
                // SubInfoFragment is configured through setters, with pageIndex as its info type.
                // Its Bundle carries only the channel id.
                subFragment.setInfoType(pageIndex);
                subFragment.setEntryPos(pos);

                Bundle args = new Bundle();
                args.putLong("channelId", channel.channelId);
                subFragment.setArguments(args);
                subFragment.setParentPager(viewPager);
            } else if (isWebViewFragment(fragment)) {
                // Falls back to game id 0 when no game item is loaded.
                int gameId = 0;
                if (gameItem != null)
                    gameId = gameItem.f_gameId;
                Bundle args = WebViewBridgeRegistry.getWebBridge().createArguments(gameId, channel.channelName,
                        channel.urlType, channel.url, (BaseContentFragment) fragment);
                // The bridge may return no Bundle, so an empty one is created to hold the extra
                // keys.
                if (args == null)
                    args = new Bundle();

                args.putBoolean("isInViewPager", true);
                args.putLong("channelId", channel.channelId);
                args.putBoolean("enableLazyLoad", WebViewBridgeRegistry.getLoginGate().isWebLazyLoadEnabled(getContext()));

                fragment.setArguments(args);
            } else if (fragment instanceof LeagueFragment) {
                LeagueFragment league = (LeagueFragment) fragment;
                Bundle bundle = new Bundle();
                bundle.putString("league_item", channel.param);
                bundle.putString("eventTitle", channel.eventTitle);
                bundle.putString("eventUrl", channel.eventUrl);
                bundle.putLong("channelId", channel.channelId);
                league.setArguments(bundle);
            }
        }

        /**
         * A NullPointerException from the base finishUpdate is printed and swallowed, so a page
         * transaction that ends this way does not crash the host.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println(
                        "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int map(int orig) {
            // Shows a badge only when the channel has a positive lastUpdate, a positive stored
            // read time, and the update is newer. For example, lastUpdate 300 with a read time of
            // 250 shows a badge, while a read time of 0 shows none.
            Channel channel = channels.get(orig);
            long hasReadTime = MmkvPrefs.getDefault().getLong("CHANNEL_LAST_UPDAT_" + channel.channelId);
            long lastUpdate = channel.lastUpdate;
            if (lastUpdate > 0 && hasReadTime > 0 && lastUpdate > hasReadTime)
                return DrawableRes2.newContentBadge;

            return 0;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so every change to channels must be followed by
            // notifyDataSetChanged.
            return channels.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            Channel channel = channels.get(arg0);
            // A new fragment is built and registered under its channel id on every call, replacing
            // any earlier entry for that id. The position passed to it counts from 1.
            BaseFragment fragment = InfoFragmentFactory.getInstance().createFragment(channel);
            bindFragmentArguments(fragment, channel, arg0 + 1); // 1-based position
            fragmentMap.put(channel.channelId, fragment);
            TLog.d(TAG3,
                    "getItem position=" + arg0 + " channel:" + channel.channelId
                            + " " + channel.channelName + " subChannels:"
                            + channel.getSubChannelText()
                            + " hashCode:" + fragment.hashCode());
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            TLog.d("InformationFragmentAdapter", "getItemPosition: object=" + object);
            // Returning POSITION_NONE makes ViewPager treat every current page as stale on
            // notifyDataSetChanged, so pages are rebuilt from the current list.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).channelName;
        }

        @Override
        public ChannelWrapper getItemKey(int pos) {
            // Wraps the channel to serve as this page's key in the base adapter.
            return new ChannelWrapper(channels.get(pos));
        }

        @Override
        public void notifyDataSetChanged() {
            // After the base refresh, each fragment that is still added receives its channel's new
            // data. Updates are chosen by type, and the first matching branch wins.
            super.notifyDataSetChanged();
            for (Channel channel : channels) {
                BaseFragment fragment = fragmentMap.get(channel.channelId);
                if (fragment == null || !fragment.isAdded()) {
                    continue;
                }

                if (fragment instanceof InformationFragment) {
                    InformationFragment controller = (InformationFragment) fragment;
                    controller.updateChannel(channel);
                } else if (fragment instanceof SubInfoFragment) {
                    SubInfoFragment controller = (SubInfoFragment) fragment;
                    controller.updateView(channel);
                } else if (isWebViewFragment(fragment)) {
                    WebViewBridgeRegistry.getWebBridge().refreshWebFragment(fragment);
                } else if (fragment instanceof LeagueFragment) {
                    LeagueFragment league = (LeagueFragment) fragment;
                    league.updateEvent(channel.param, channel.eventTitle, channel.eventUrl);
                    // League pages get the new event values and then reload their content.
                    league.loadContent();
                } else if (fragment instanceof ColumnInfoFragment) {
                    ColumnInfoFragment controller = (ColumnInfoFragment) fragment;
                    // Column pages are reloaded without being given the new channel object.
                    controller.loadContent();
                }
            }
        }

    }
}
