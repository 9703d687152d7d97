/*
 * Shows one page per sub-channel of a parent channel. The header is either a text tab bar or, for
 * hero channels, a page indicator with an optional header icon. An auto-scrolling banner strip can
 * sit above. setChannel or updateView supplies the channel; its subChannels list is the shared
 * state that the tab, red-dot and adapter code all index into. loadContent rebuilds the pager
 * adapter from that list, then lays out the header, banner and icon. setupLazyContent wires the
 * views once, runs loadContent, reports the first page, subscribes to events and, under the CFIP
 * check, jumps to a default page.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.BannerItem;
import bili.ColorRes2;
import bili.DrawableRes2;
import bili.ButtonRegistry;
import bili.InfoEventReporter;
import bili.IdRes;
import bili.EventSubscriptions;
import bili.AccountHelper;
import bili.GameEventListener;
import bili.FlutterParam;
import bili.AppContext;
import bili.DimenRes;
import bili.PageViewProvider;
import bili.WebViewBridgeRegistry;
import bili.SharedHolder;
import bili.ImageLoadCallback;
import bili.EventCenter;
import bili.ResourceIds5;
import bili.StyleableIds;
import bili.Router;
import bili.MmkvPrefs;
import bili.ImageListSaver;
import bili.TabIconProvider;
import bili.ActivityIntentBuilder;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ViewUtil;
import bili.IndexMapper;
import bili.InfoFragmentFactory;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ChannelWrapper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.adapter.BannerFragmentAdapter;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.gamehelper.ui.league.LeagueBaseFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.RectanglePageIndicator;
import com.tencent.gamehelper.view.pagerindicator.TabLayoutDelegateView;
import com.tencent.gamehelper.view.pagerindicator.ViewPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a StableIdProvider through getID, which returns the parent channel's id.
 */
public class SubInfoFragment extends LeagueBaseFragment implements GameEventListener, FixedSubPageAdapter.StableIdProvider {

    /**
     * Assigned in setupLazyContent, so loadContent returns early until then.
     */
    private ParentViewPager viewPager;
    /**
     * Outer pager given by setParentPager; getItem passes it, with viewPager, to each
     * InformationFragment and ColumnInfoFragment it creates.
     */
    private ParentViewPager parentPager;
    private ViewPageIndicator pageIndicator;
    private ChannelPagerAdapter pagerAdapter;
    private TabLayoutDelegateView tabLayout;
    /**
     * Sub-channels shown as pages. setChannel and updateView replace it with the parent's
     * subChannels list, and a hero subscription change edits it in place. Adapter counts, titles,
     * icons and red dots all read it by position.
     */
    private List<Channel> channels = new ArrayList<>();
    private Channel channel;
    private EventSubscriptions eventRegistry;
    /**
     * Passed to page and banner fragments as pos1.
     */
    private int entryPos;
    /**
     * eventId and modId are refreshed on each loadContent, from the home function's FlutterParam
     * or from the host activity's intent extras.
     */
    private int eventId;
    private int modId;
    private int infoType;
    private AutoScrollViewPager bannerPager;
    /**
     * Page index before the current selection; onPageChosen compares it with the new index to
     * decide whether to clear the follow flag.
     */
    private int lastPosition = 0;
    /**
     * Set only by setupDefaultPage, so page changes clear the follow flag only after the CFIP
     * default page has been applied.
     */
    private boolean defaultApplied = false;
    /**
     * Page opened first: 1 when GameManager.isCFIP() holds at construction, else 0. getItem also
     * keeps lazy loading off for the page at this index.
     */
    private int defaultPosition = 0;

    public SubInfoFragment() {
        if (GameManager.isCFIP()) {
            defaultPosition = 1;
        }
    }

    /**
     * True when a non-null channel differs from the current one by equals. A null argument never
     * counts as a change, so updateView(null) never reloads.
     */
    private boolean isChannelChanged(Channel newChannel) {
        return newChannel != null && (channel == null || !channel.equals(newChannel));
    }

    /**
     * Builds one flag per sub-channel, in list order, for the tab layout. A flag is TRUE only when
     * the login account type is 2 and the channel type is "column" or "url". For types url, news,
     * column under account type 2 the result is TRUE, FALSE, TRUE; under any other account type
     * every flag is FALSE.
     */
    private List<Boolean> buildColumnFlags() {
        List<Boolean> ret = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            if (AccountHelper.getInstance().getLoginAccountType() == 2
                    && ("column".equals(channels.get(i).type) || "url".equals(channels.get(i).type))) {
                ret.add(Boolean.TRUE);
            } else {
                ret.add(Boolean.FALSE);
            }
        }
        return ret;
    }

    /**
     * The header icon needs a hero-type parent with a non-empty param string, which
     * setupHeaderIcon parses as JSON.
     */
    private boolean hasHeroParam() {
        return channel != null && Channel.isHero(channel.type) && !TextUtils.isEmpty(channel.param);
    }

    /**
     * Clears the per-user follow red-dot flag, only for CF gather games and only when it is set,
     * then redraws the tab drawables one second later.
     */
    private void clearFollowRed() {
        String key = "CHANNEL_FOLLOW_INFOR_RED" + AccountMgr.getInstance().getMyselfUserId();
        if (GameManager.isCFTypeGatherGame() && MmkvPrefs.getDefault().getBooleanOr(key, false)) {
            // The flag is committed before the tabs are redrawn, because map() and
            // getIconRes() read it back from the store.
            MmkvPrefs.getDefault().putBooleanCommit(key, false);
            // Refresh TabLayout to clear red dot
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the fragment has lost its activity, so it
                    // stops before touching the tab layout.
                    if (isActivityGone()) return;
                    tabLayout.refreshTabDrawables();
                }
            }, 1000);
        }
    }

    /**
     * Re-selects defaultPosition if the pager has moved off it, keeping lastPosition in step.
     * setupDefaultPage posts it to run after work already queued on the main thread.
     */
    private void restoreDefaultPage() {
        int current = viewPager.getCurrentItem();
        if (current != defaultPosition) {
            viewPager.setCurrentItem(defaultPosition);
            lastPosition = defaultPosition;
        }
    }

    /**
     * Called on every page selection. Once the default page is applied, landing on page 0, or
     * moving from page 0 to page 1, clears the follow flag. For example, 0 to 1 clears it but 2 to
     * 1 does not. lastPosition is updated either way.
     */
    private void onPageChosen(int position) {
        if (defaultApplied) {
            if ((lastPosition == 0 && position == 1) || position == 0) {
                clearFollowRed();
            }
        }
        lastPosition = position;
    }

    /**
     * Sets how many neighbour pages stay alive from the total memory in MB given by ViewUtil. 256
     * or more gives 5, 128 to 255 gives 3, and below 128 gives 1; for example, 200 gives 3.
     */
    private void setupOffscreenLimit() {
        long totalMemoryM = ViewUtil.getTotalMemoryM(getActivity());
        int limit = 1;
        if (totalMemoryM >= 256) {
            limit = 5;
        } else if (totalMemoryM >= 128) {
            limit = 3;
        }
        TLog.d(mTag, "totalMemoryM:" + totalMemoryM + " offsetScreenPageLimit:" + limit);
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Shows the hero header icon beside the page indicator when hasHeroParam holds, and hides its
     * layout otherwise. The param JSON gives the normal icon in "icon", the pressed icon in
     * "icon2", an optional aspect ratio in "w" and "h", and the click data for ButtonRegistry.
     */
    private void setupHeaderIcon() {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        LinearLayout iconLayout = contentView.findViewById(IdRes.heroIconLayout);
        ImageView iconImg = contentView.findViewById(IdRes.heroIcon);
        if (hasHeroParam()) {
            final Context context = AppContext.getInstance().getContext();
            iconLayout.setVisibility(View.VISIBLE);
            try {
                final JSONObject json = new JSONObject(channel.param);
                // Index 0 is the normal icon and index 1 the pressed icon; onSuccess below relies
                // on the same order.
                final List<String> value = Arrays.asList(json.optString("icon", ""), json.optString("icon2", ""));

                // The normal icon shows at once and is swapped for a pressed-state drawable when
                // both bitmaps load.
                ImageViewLoader.loadInto(value.get(0), iconImg);

                int w = json.optInt("w");
                int h = json.optInt("h");
                if (w > 0 && h > 0) {
                    ViewGroup.LayoutParams params = iconImg.getLayoutParams();
                    // Before layout the view height is 0, so the heroIconHeight dimension is used
                    // instead.
                    int height = iconImg.getHeight();
                    if (height == 0) {
                        height = (int) context.getResources().getDimension(DimenRes.heroIconHeight);
                    }
                    // Width follows the w:h ratio at the icon's height, plus horizontal padding.
                    // With w=120, h=40 and a height of 60 px, the width is 180 px plus padding.
                    params.width = (int) (w * 1.0 / h * height) + iconImg.getPaddingLeft() + iconImg.getPaddingRight();
                    iconImg.setLayoutParams(params);
                }

                // Loads both icons as bitmaps. On success the drawable shows values.get(1) while
                // pressed and values.get(0) otherwise. On failure the icon loaded above stays.
                ImageListSaver.getInstance().saveImages(value, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(final List<Bitmap> values) {
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                                new BitmapDrawable(context.getResources(), values.get(0)));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                                new BitmapDrawable(context.getResources(), values.get(1)));
                        iconImg.setImageDrawable(stateListDrawable);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Do nothing
                    }
                });
                iconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole param JSON goes to ButtonRegistry, and then a page view is
                        // reported.
                        ButtonRegistry.handleClick(context, json);
                        InfoEventReporter.reportPageView();
                    }
                });

                // Keeps the indicator to the left of the icon layout so the two do not overlap.
                RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
                indicatorParams.addRule(RelativeLayout.LEFT_OF, IdRes.heroIconLayout);
                pageIndicator.setLayoutParams(indicatorParams);

                // Without an activity, the background is 0xFFFFFF and no margin is added.
                // Otherwise both come from the theme's page indicator style, so the icon
                // background matches the indicator.
                int bgColor = 0xFFFFFF;
                int iconMargin = 0;
                if (getActivity() != null) {
                    TypedValue value1 = new TypedValue();
                    getActivity().getTheme().resolveAttribute(StyleableIds.pageIndicatorStyle, value1, true);
                    int[] attrs = new int[]{StyleableIds.indicatorBackground, StyleableIds.indicatorBottomOffset};
                    TypedArray styledAttributes = context.obtainStyledAttributes(value1.resourceId, attrs);
                    bgColor = styledAttributes.getColor(0, 0xffffff);
                    iconMargin = styledAttributes.getDimensionPixelOffset(1, 0);
                    styledAttributes.recycle();
                }

                // The icon layout spans the indicator's top and bottom, with the style's bottom
                // offset added to its existing bottom margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_TOP, IdRes.pageIndicator);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes.pageIndicator);
                params.bottomMargin += iconMargin;
                iconLayout.setLayoutParams(params);
                iconLayout.setBackgroundColor(bgColor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only under CFIP. It selects defaultPosition right after setup and marks defaultApplied
     * so page changes start clearing the follow flag. It then posts restoreDefaultPage so the
     * pager goes back to that page if it has moved by the time the task runs.
     */
    private void setupDefaultPage() {
        if (GameManager.isCFIP()) {
            viewPager.setCurrentItem(defaultPosition);
            lastPosition = defaultPosition;
            defaultApplied = true;

            SharedHolder.instance.log("SubInfoFragment.setup end， position=" + defaultPosition);
            runOnMainThread(() -> restoreDefaultPage());
        }
    }

    /**
     * Fills the banner strip from channel.banners. Without an activity, content view or channel it
     * returns with the strip untouched. Otherwise the container is hidden first and shown again
     * only when there is at least one banner.
     */
    private void setupBanner() {
        if (getActivity() == null || getContentView() == null || channel == null) {
            return;
        }

        View contentView = getContentView();

        final View bannerContainer = contentView.findViewById(IdRes.bannerContainer);
        bannerContainer.setVisibility(View.GONE);

        final RectanglePageIndicator indicator = contentView.findViewById(IdRes.bannerIndicator);
        bannerPager = bannerContainer.findViewById(IdRes.bannerPager);
        bannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        bannerPager.setInterval(5000);
        bannerPager.setAutoScrollDurationFactor(3.0);

        // Arguments shared by every banner fragment: pos2 is 0, and eventId is offset by 27 from
        // the page's eventId.
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId + 27);
        bundle.putInt("modId", modId);
        bundle.putInt("pos1", entryPos);
        bundle.putInt("pos2", 0);
        bundle.putLong("channelId", channel.channelId);

        final List<BannerItem> bannerItems = new ArrayList<>();
        // Items go into this list after the adapter is built and are announced through
        // notifyDataSetChanged below.
        final BannerFragmentAdapter adapter = new BannerFragmentAdapter(getChildFragmentManager(), bannerItems, bundle);
        bannerPager.setAdapter(adapter);
        indicator.setViewPager(bannerPager);
        JSONArray banners = channel.banners;
        // With no banner array, auto scroll stops and the container, pager and indicator are all
        // hidden.
        if (banners == null) {
            bannerPager.stopAutoScroll();
            bannerContainer.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        }

        if (banners != null) {
            if (banners.length() > 0) {
                for (int i = 0; i < banners.length(); i++) {
                    bannerItems.add(new BannerItem(banners.optJSONObject(i)));
                }
            }
            // Exactly two banners are added a second time, giving four items, and looping is
            // switched on. Any other count, such as 1 or 3, is kept as is with looping off.
            if (bannerItems.size() == 2) {
                for (int i = 0; i < banners.length(); i++) {
                    bannerItems.add(new BannerItem(banners.optJSONObject(i)));
                }
                adapter.setLooping(true);
            } else {
                adapter.setLooping(false);
            }
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
            // Before layout the indicator's width is 0, so it is measured unconstrained to get a
            // width for the adapter's indicator margin.
            int indicatorWidth = indicator.getWidth();
            if (indicatorWidth == 0) {
                indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                indicatorWidth = indicator.getMeasuredWidth();
            }
            adapter.setIndicatorMargin(indicatorWidth);
        }

        // At least one item shows the strip. One item hides the indicator and stops auto scroll.
        // Two or more start auto scroll every 5000 ms at a multiple of the item count near the
        // middle of 0 to 1000: for 3 items, 1000/3 = 333, /2 = 166, *3 = 498; for 4 items the
        // start is 500.
        if (!(bannerItems.size() < 1)) {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);
            if (bannerItems.size() == 1) {
                indicator.setVisibility(View.GONE);
                bannerPager.stopAutoScroll();
                bannerPager.setCurrentItem(0);
            } else {
                indicator.setVisibility(View.VISIBLE);
                bannerPager.startAutoScroll(5000);
                int currentItem = (1000 / bannerItems.size()) / 2 * bannerItems.size();
                bannerPager.setCurrentItem(currentItem);
            }
        } else {
            // An empty array is hidden the same way as a missing one.
            bannerPager.stopAutoScroll();
            bannerContainer.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null channel supplies the sub-channel list. A null channel clears the parent but keeps
     * the previous list. Nothing reloads here; updateView does that.
     */
    public void setChannel(Channel channel) {
        if (channel != null) {
            channels = channel.subChannels;
        }
        this.channel = channel;
    }

    public void setEntryPos(int pos) {
        entryPos = pos;
    }

    public void setInfoType(int type) {
        infoType = type;
    }

    public void setParentPager(ParentViewPager parent) {
        parentPager = parent;
    }

    /**
     * Reloads only when isChannelChanged reports a difference. That test runs before the fields
     * are replaced, because afterwards the two channels would always be equal.
     */
    public void updateView(Channel channel) {
        boolean flag = isChannelChanged(channel);
        if (channel != null) {
            this.channels = channel.subChannels;
            this.channel = channel;
        }
        TLog.d(SubInfoFragment.class.getSimpleName(), "updateView.channel" + this.channel);
        if (flag) {
            loadContent();
        }
    }

    @Override
    protected int getLazyLayoutId() {
        return ResourceIds5.fragmentSubInfo;
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            // Applies a subscribe or unsubscribe of one hero sub-channel, only while the parent is
            // a hero channel. The JSON data describes that channel plus subState and order.
            case ON_HERO_SUBSCRIBE_CHANGE:
                if (channel != null && Channel.isHero(channel.type)) {
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (data instanceof JSONObject) {
                                // Remembers which channel was on screen before the list changes,
                                // so it can be re-selected after the reorder. If that channel was
                                // removed, page 0 is selected.
                                final long lastId = channels.get(viewPager.getCurrentItem()).channelId;
                                JSONObject jsonObject = (JSONObject) data;
                                // The parsed channel takes the parent's type, id and name, which
                                // getItem logs and passes on as parentChannelId.
                                final Channel channel = Channel.parse(jsonObject);
                                channel.cache = true;

                                channel.parenType = SubInfoFragment.this.channel.type;
                                channel.parenChannelid = String.valueOf(SubInfoFragment.this.channel.channelId);
                                channel.parentChannelName = SubInfoFragment.this.channel.channelName;

                                // Any entry with the same channelId is removed first, so a
                                // repeated event never leaves a duplicate.
                                int index = -1;
                                int size = channels.size();
                                for (int i = 0; i < size; i++) {
                                    if (channels.get(i).channelId == channel.channelId) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    channels.remove(index);
                                }
                                int subState = jsonObject.optInt("subState", 0);
                                // subState 1 inserts the channel; any other value leaves it
                                // removed. The index comes from "order", defaulting to 1 when the
                                // list has items and 0 when empty. An order past the end falls
                                // back the same way: with 4 channels left, order 7 becomes 1 and
                                // order 4 appends.
                                if (subState == 1) {
                                    int oldSize = channels.size();
                                    int newOrder = jsonObject.optInt("order", oldSize > 0 ? 1 : 0);
                                    if (newOrder > oldSize) {
                                        newOrder = channels.size() > 0 ? 1 : 0;
                                    }
                                    channels.add(newOrder, channel);
                                }
                                // The adapter override also pushes each channel object to its live
                                // InformationFragment after the base refresh.
                                pageIndicator.notifyDataSetChanged();
                                pagerAdapter.notifyDataSetChanged();
                                int position = 0;
                                for (int i = 0; i < channels.size(); i++) {
                                    if (channels.get(i).channelId == lastId) {
                                        position = i;
                                        break;
                                    }
                                }
                                viewPager.setCurrentItem(position);

                                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                                // For this one game id, the updated channel is re-posted as a job
                                // subscribe change.
                                if (currentGameInfo != null && currentGameInfo.f_gameId == 10014) {
                                    EventCenter.getInstance().postEventWithData(EventId.ON_JOB_SUBSCRIBE_STATE_CHANGE, channel);
                                }
                            }
                        }
                    });
                }
                break;
            // Red-dot data changed, so the tab drawables are redrawn on the UI thread.
            case ON_INFO_FLOW_RED_SHOW:
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.refreshTabDrawables();
                    }
                });
                break;
            // Jumps to the tab whose name matches the String data. It does nothing when the
            // activity is gone, finishing or destroyed.
            case ON_OPEN_DEFAULT_TAB_FROEM_MAIN:
                if (isActivityGone() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof String) {
                            String tabName = (String) data;
                            // An empty name or an empty channel list does nothing.
                            if (TextUtils.isEmpty(tabName) || channels == null || channels.size() <= 0) {
                                return;
                            }
                            int i = -1;
                            for (Channel channel : channels) {
                                i++;
                                if (channel != null && tabName.equalsIgnoreCase(channel.channelName)) {
                                    // The jump happens only when the matching index is below the
                                    // adapter's page count. Names are matched ignoring
                                    // case, and the first match wins.
                                    if (i >= 0 && viewPager.getAdapter() != null && i < viewPager.getAdapter().getCount()) {
                                        viewPager.setCurrentItem(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Stable id: the parent channel id, or 0 when no channel is set.
     */
    @Override
    public long getID() {
        return channel != null ? channel.channelId : 0;
    }

    /**
     * Runs once the lazy layout exists: it finds views, styles the tabs, builds the pages and
     * subscribes to events. viewPager and tabLayout must be assigned before loadContent, which
     * returns early while viewPager is null and otherwise uses tabLayout.
     */
    @Override
    protected void setupLazyContent(ViewGroup container) {
        SharedHolder.instance.log("SubInfoFragment.setup start");
        super.setupLazyContent(container);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        viewPager = container.findViewById(IdRes.viewPager);
        // The listener is added before any adapter is set so that later selections reach
        // onPageSelected.
        viewPager.addOnPageChangeListener(pageListener);
        setupOffscreenLimit();

        tabLayout = container.findViewById(IdRes.tabLayout);
        if (GameManager.isDNFIP()) {
            tabLayout.setBackgroundResource(ColorRes2.dnfTabBackground);
        }
        pageIndicator = container.findViewById(IdRes.pageIndicator);
        pageIndicator.setDefStyleAttr(StyleableIds.pageIndicatorStyle);
        tabLayout.setSelectFakeBold(true);
        tabLayout.setNormalTextColor(getResources().getColor(ColorRes2.tabNormalText));
        tabLayout.setSelectTextColor(getResources().getColor(ColorRes2.tabSelectText));
        tabLayout.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.tabNormalTextSize));
        tabLayout.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.tabSelectTextSize));
        tabLayout.setTabTextBackgroundResource(DrawableRes2.tabTextBackground);
        tabLayout.setTabBackgroundResource(DrawableRes2.tabBackground);
        loadContent();
        // ViewPager does not call onPageSelected for the initial page when an adapter is set. Page
        // 0 is reported by hand so its update time is stored and its change events fire.
        pageListener.onPageSelected(0);
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_HERO_SUBSCRIBE_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_INFO_FLOW_RED_SHOW, this);
        eventRegistry.subscribe(EventId.ON_GAME_SELECT_GUIDE_CLOSE, this);
        eventRegistry.subscribe(EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN, this);
        TLog.d(mTag, "setup.");
        // Runs after loadContent so the adapter exists when the default page is selected.
        setupDefaultPage();
        TLog.d("AppLaunch", "SubInfoFragmetn.setup");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TLog.d(mTag, "onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedHolder.instance.log("SubInfoFragment.onCreateView");
        TLog.d("AppLaunch", "SubInfoFragmetn.onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Event subscriptions last until the fragment itself is destroyed, not just its view.
        super.onDestroy();
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both views exist only after setupLazyContent and setupBanner, hence the null checks.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onPause() {
        // Banner auto scroll runs only while the fragment is resumed.
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        // Restarts auto scroll on any banner pager built so far, including a hidden one.
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Rebuilds the pages from channels with a fresh adapter on each call and picks a tab-bar or
     * indicator header. It then refreshes eventId and modId, hides the header when there are fewer
     * than two pages, and rebuilds the banner and header icon.
     */
    @Override
    public void loadContent() {
        if (viewPager == null) {
            return;
        }
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        View contentView = getContentView();

        // The hero divider shows only for hero channels.
        int i = View.GONE;
        // With no channel or a non-hero parent, text tabs get the column flags and the pager sits
        // below the tab bar. A hero parent gets the page indicator, the pager below it, and the
        // divider shown.
        if (channel == null || !Channel.isHero(channel.type)) {
            List<Boolean> draftTabs = buildColumnFlags();
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager, draftTabs);
            pageIndicator.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
                relativeLayoutParams.addRule(RelativeLayout.BELOW, IdRes.tabBar);
                viewPager.setLayoutParams(relativeLayoutParams);
            }
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(viewPager);
            tabLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
                relativeLayoutParams.addRule(RelativeLayout.BELOW, IdRes.pageIndicator);
                viewPager.setLayoutParams(relativeLayoutParams);
            }
            i = View.VISIBLE;
        }
        if (contentView != null) {
            contentView.findViewById(IdRes.heroDivider).setVisibility(i);
        }

        Intent intent;
        // When shouldInterceptBack holds, the ids come from the home function for the stored
        // selected game id and infoType, and stay unchanged if none is found. Otherwise they come
        // from the activity intent, defaulting to 0.
        if (shouldInterceptBack(getActivity())) {
            UserConfigManager configManager = UserConfigManager.getInstance();
            int gameId = configManager.getInt("key_current_selected_game_id");
            FlutterParam flutterParam = WebViewBridgeRegistry.getHomeFunctionProvider().getFunction(gameId, infoType);
            if (flutterParam != null) {
                this.eventId = flutterParam.eventId;
                this.modId = flutterParam.modId;
            }
        } else {
            intent = getActivity().getIntent();
            this.eventId = intent.getIntExtra("eventId", 0);
            this.modId = intent.getIntExtra("modId", 0);
        }

        // A single page, or none, hides whichever header was chosen above.
        if (channels == null || channels.size() < 2) {
            if (channel != null && Channel.isHero(channel.type)) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
        // setupBanner runs after eventId and modId are refreshed because it copies them into the
        // banner arguments.
        setupBanner();
        setupHeaderIcon();
    }

    @Override
    protected boolean shouldLazyLoad() {
        return false;
    }

    /**
     * Only page selection does any work.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Stores the selected channel's lastUpdate under its id, so map() no longer finds it
        // newer. It then posts the channel change, runs the follow-flag check and reports the
        // channel. Any exception, such as a position outside channels, stops the remaining steps
        // and is ignored.
        @Override
        public void onPageSelected(int position) {
            try {
                Channel c = channels.get(position);
                if (c.lastUpdate > 0) {
                    String key = "CHANNEL_LAST_UPDAT_" + c.channelId;
                    MmkvPrefs.getDefault().putLongCommit(key, c.lastUpdate);

                }
                if (channel != null && Channel.isHero(channel.type)) {
                    pageIndicator.notifyDataSetChanged();
                }
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_CHANNEL_CHANGED, position);
                onPageChosen(position);
                InfoEventReporter.reportChannelName(c.channelId, c.channelName);
                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, "SubInfoFragment_" + c.channelName);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Page adapter over channels, keyed by ChannelWrapper. It also supplies tab red dots (map),
     * tab badges (getIconRes) and tab views (getChildView), all indexed by the same positions.
     */
    class ChannelPagerAdapter extends FixedSubPageAdapter<ChannelWrapper, InformationFragment>
            implements IndexMapper, PageViewProvider, TabIconProvider {
        /**
         * The most recent fragment created for each channelId; a later creation replaces the
         * earlier one. notifyDataSetChanged uses it to push updated channels.
         */
        private Map<Long, BaseFragment> fragmentCache = new HashMap<>();

        @SuppressLint("UseSparseArrays")
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * True when the router's target class for "webview_fragment" is the fragment's class or a
         * superclass of it. False for a null fragment or when no class resolves.
         */
        private boolean isWebViewFragment(BaseFragment baseFragment) {
            Class targetClass;
            if (baseFragment != null
                    && (targetClass = Router.getTargetClass(new ActivityIntentBuilder(AppContext.getInstance().getContext()).withKey("webview_fragment").build())) != null
                    && targetClass.isAssignableFrom(baseFragment.getClass())) {
                return true;
            }
            return false;
        }

        /**
         * Returns the followBadge drawable for the channel named "关注" in a CF gather game while
         * the per-user follow flag is set, and 0 otherwise.
         */
        @Override
        public int getIconRes(int position) {
            Channel channel = channels.get(position);
            if (channel == null) {
                return 0;
            }
            int res = 0;
            if (GameManager.isCFTypeGatherGame() && "关注".equalsIgnoreCase(channel.channelName)) {
                String key = "CHANNEL_FOLLOW_INFOR_RED" + AccountMgr.getInstance().getMyselfUserId();
                if (MmkvPrefs.getDefault().getBooleanOr(key, false)) {
                    res = DrawableRes2.followBadge;
                }
            }
            return res;
        }

        /**
         * Inflates a tab view from the channel's originJson: "icon" fills the icon and "corner"
         * fills the corner image. The corner is sized from "w" and "h" as half that many dp; w=40
         * and h=20 at density 3 give 60 by 30 px. JSON that does not parse leaves both views
         * empty.
         */
        @Override
        public View getChildView(int position) {
            Context context = AppContext.getInstance().getContext();
            View view = LayoutInflater.from(context).inflate(ResourceIds5.itemTabIcon, null);
            ImageView iconImg = view.findViewById(IdRes.tabIcon);
            ImageView cornerImg = view.findViewById(IdRes.tabCorner);
            try {
                JSONObject json = new JSONObject(channels.get(position).originJson);

                ImageViewLoader.loadInto(json.optString("icon", ""), iconImg);

                int w = json.optInt("w");
                int h = json.optInt("h");
                if (w > 0 && h > 0) {
                    ViewGroup.LayoutParams params = cornerImg.getLayoutParams();
                    float density = context.getResources().getDisplayMetrics().density;
                    params.width = (int) (w * density / 2f);
                    params.height = (int) (h * density / 2f);
                    cornerImg.setLayoutParams(params);
                }
                ImageViewLoader.loadInto(json.optString("corner", ""), cornerImg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public int getPageCount() {
            return channels.size();
        }

        /**
         * A NullPointerException from the superclass's finishUpdate is caught and printed, and the
         * update returns.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
                return;
            }
        }

        /**
         * Shows a red dot when both times are positive and the channel's lastUpdate is newer than
         * the time stored by onPageSelected. For example, stored 100 and lastUpdate 120 show it,
         * and selecting the page stores 120 so it goes. Otherwise the CF gather "关注" tab shows it
         * while the follow flag is set.
         */
        @Override
        public int map(int position) {
            Channel channel = channels.get(position);
            if (channel == null) {
                return 0;
            }
            int res = 0;
            long time = MmkvPrefs.getDefault().getLong("CHANNEL_LAST_UPDAT_" + channel.channelId);
            if (channel.lastUpdate > 0 && time > 0 && channel.lastUpdate > time) {
                res = DrawableRes2.redDot;
            } else {
                if (GameManager.isCFTypeGatherGame() && "关注".equalsIgnoreCase(channel.channelName)) {
                    String key = "CHANNEL_FOLLOW_INFOR_RED" + AccountMgr.getInstance().getMyselfUserId();
                    if (MmkvPrefs.getDefault().getBooleanOr(key, false)) {
                        res = DrawableRes2.redDot;
                    }
                }
            }
            return res;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        /**
         * Creates a new page fragment from InfoFragmentFactory on each call. position is
         * zero-based, but pos2 is passed starting at 1.
         */
        @Override
        public synchronized Fragment getItem(final int position) {
            final Channel channel = channels.get(position);
            TLog.d(mTag, "getItem position=" + position + " channel:" + channel.channelId + " " + channel.channelName
                    + " parent:" + channel.parenChannelid
                    + " " + channel.parentChannelName);
            boolean shouldInterceptBack;
            boolean isFollow;
            boolean enableLazy;
            BaseFragment fragment = InfoFragmentFactory.getInstance().createFragment(channel);
            Bundle bundle = new Bundle();
            bundle.putInt("modId", modId);
            bundle.putInt("eventId", eventId);
            bundle.putParcelable("channel", channel);
            bundle.putInt("pos2", position + 1);
            bundle.putInt("pos1", entryPos);
            bundle.putLong("channelId", channel.channelId);
            bundle.putString("parentChannelId", channel.parenChannelid);
            bundle.putString("league_item", channel.param);
            shouldInterceptBack = shouldInterceptBack(getActivity());
            isFollow = "关注".equals(channel.channelName);
            // Lazy load is on only when back is intercepted, the channel is not "关注", and the page
            // is not the default. With defaultPosition 1 under interception, page 2 is lazy and
            // page 1 is not.
            enableLazy = shouldInterceptBack && !isFollow && position != defaultPosition;
            bundle.putBoolean("enableLazyLoad", enableLazy);
            fragment.setArguments(bundle);
            // Web pages get extra keys in the same bundle already set as arguments: the sub-game
            // id for newCommon or DNF, and an in-pager flag. Web arguments are then built from the
            // current game id (0 without a game), the channel name and url.
            if (isWebViewFragment(fragment)) {
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                int gameId = currentGame != null ? currentGame.f_gameId : 0;
                if (GameManager.isNewCommon() || GameManager.isDNFIP()) {
                    bundle.putInt("sub_game_ID", channel.gameId);
                }
                bundle.putBoolean("isInViewPager", true);
                WebViewBridgeRegistry.getWebBridge().createArguments(gameId, channel.channelName, 1, channel.url, (BaseContentFragment) fragment);
            }
            fragmentCache.put(channel.channelId, fragment);
            // Inner pages receive both this pager and the parent pager.
            if (fragment instanceof InformationFragment) {
                InformationFragment informationFragment = (InformationFragment) fragment;
                informationFragment.addParentPager(viewPager);
                informationFragment.addParentPager(parentPager);
            }
            if (fragment instanceof ColumnInfoFragment) {
                ColumnInfoFragment columnInfoFragment = (ColumnInfoFragment) fragment;
                columnInfoFragment.addViewPager(viewPager);
                columnInfoFragment.addViewPager(parentPager);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).channelName;
        }

        /**
         * Builds a new wrapper around the channel on each call, used as the adapter's key type.
         */
        @Override
        public ChannelWrapper getItemKey(int position) {
            return new ChannelWrapper(channels.get(position));
        }

        /**
         * After the base refresh, each cached fragment that is an added InformationFragment
         * receives the current object for its channelId. Channels without a cached fragment are
         * skipped.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (Channel c : channels) {
                Fragment fragment = fragmentCache.get(c.channelId);
                if (fragment instanceof InformationFragment && fragment.isAdded()) {
                    ((InformationFragment) fragment).updateChannel(c);
                }
            }
        }
    }
}
