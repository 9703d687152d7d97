/*
 * Shows one topic as a collapsible header above a tab pager, with one moment list per tag of the
 * topic. onCreateView binds the views, sets up the pager, indicator, pull-to-refresh and app bar
 * listeners, and finally sends the topic request. netCallback parses the reply on the UI thread,
 * fills the header through loadContent, replaces the shared tags list and tells the adapter and
 * indicator to rebuild. The inner adapter reads that same list for its page count and titles, and
 * it caches the page fragments it creates so that refresh and submit actions can reach the visible
 * tab. A feed-item-added event moves the pager to the tab named "最新".
 */
package com.tencent.gamehelper.ui.momentnew;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import bili.TopicMomentsNetScene;
import bili.ColorRes;
import bili.DrawableRes3;
import bili.StatusBarUtil;
import bili.PlatformAccountInfo;
import bili.EventTracker;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.DensityUtil;
import bili.DimenRes;
import bili.NetEndListener;
import bili.EventCenter;
import bili.IndicatorStyles;
import bili.NumberUtil;
import bili.LayoutRes;
import bili.MmkvPrefs;
import bili.NetSceneQueue;
import bili.ImageLoader;
import bili.ImageViewLoader;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.DrawEndTextView;
import com.tencent.gamehelper.view.ParentViewPager;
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
 * Implementing GameEventListener lets eventProc receive ON_STG_FEED_ITEM_ADD once onCreateView
 * subscribes through eventRegistry; onDestroyView removes the subscription.
 */
public class TopicMomentFragment extends MomentBaseFragment implements GameEventListener {
    private static final String logTag = TopicMomentFragment.class.getSimpleName();

    /**
     * Starts as the "topicname" argument; the server's topic name replaces it only when the
     * argument was null or empty.
     */
    private String topicName;
    private String backgroundUrl;
    /**
     * Read from a long argument and narrowed to int; it is sent in the request and copied onto
     * every parsed tag.
     */
    private int topicId;
    private int gameId;
    private String gameName;
    private String topicDescription;
    /**
     * The adapter reads this list directly for its count and titles, so it is changed in place and
     * must be updated before notifyDataSetChanged is called.
     */
    private List<TopicTag> tags = new ArrayList<>();
    private TopicPagerAdapter pagerAdapter;

    private View headerLayout;
    private ImageView backgroundImage;
    private TextView topicNameView;
    private DrawEndTextView descriptionView;
    private TextView tipView;
    private TextView statusView;
    private ParentViewPager viewPager;
    private TopicTabPageIndicator tabIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private View titleBar;
    private TextView gameLabelView;
    private TextView cfTopicLabel;
    private TextView nameView;

    /**
     * Keeps the last status given to updateTagStatus, even when it was not shown because another
     * tab was selected.
     */
    private String statusText;

    private boolean tagsChecked = true;
    EventSubscriptions eventRegistry = new EventSubscriptions();
    private View toolbarIcon;
    private TextView toolbarTitle;

    /**
     * topicId is not read from JSON; netCallback sets it after construction. A null object leaves
     * tagId at 0 and tagName at null.
     */
    public static final class TopicTag {
        public int tagId;
        public int topicId;
        public String tagName;
        
        public TopicTag(JSONObject obj) {
            if (obj != null) {
                tagId = obj.optInt("tagId");
                tagName = obj.optString("name");
            }
        }
    }

    class TopicPagerAdapter extends FragmentStatePagerAdapter {
        private SwipeRefreshLayout refreshLayout;
        private TopicFocusMomentFragment primaryFragment;
        /**
         * Weak references let the pager drop its fragments without this cache keeping them alive,
         * so a lookup can return null.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentRefs = new HashMap<>();

        public TopicPagerAdapter(FragmentManager fm, SwipeRefreshLayout refreshLayout) {
            super(fm);
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TLog.i(logTag, "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        /**
         * A cached fragment is reused only when it is still alive and not added. In every other
         * case createFragment builds a new one and overwrites the cache entry. For example,
         * position 1 whose cached fragment is currently added gets a fresh instance.
         */
        @Override
        public Fragment getItem(int position) {
            BaseContentFragment fragment = null;
            if (fragmentRefs.containsKey(position)) {
                WeakReference<BaseContentFragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    fragment = ref.get();
                    // a cached fragment that is already added cannot be reused
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }

            if (fragment == null)
                fragment = createFragment(position);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes position lies inside tags, which holds while getCount returns tags.size().
            TopicTag tag = tags.get(position);
            return tag.tagName;
        }

        /**
         * "tagId" carries the topic id as a long, and "tagIdtag" carries the tag's own id. The
         * page also shares this fragment's refresh layout.
         */
        public BaseContentFragment createFragment(int position) {
            TopicTag topicTag = tags.get(position);
            TopicFocusMomentFragment topicFragment = new TopicFocusMomentFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("tagId", topicTag.topicId);
            bundle.putInt("tagIdtag", topicTag.tagId);
            bundle.putInt("tagType", 5);
            bundle.putString("topic", topicName);
            bundle.putInt("curtopicgameid", gameId);
            bundle.putInt("momentincometype", 5);
            bundle.putString("tagName", topicTag.tagName);
            topicFragment.setArguments(bundle);
            topicFragment.setRefreshLayout(refreshLayout);

            fragmentRefs.put(position, new WeakReference<BaseContentFragment>(topicFragment));
            return topicFragment;
        }

        public TopicFocusMomentFragment getPrimaryFragment() {
            return primaryFragment;
        }

        /**
         * Looks up the last fragment made for a position without creating one. It returns null
         * when none was made or the fragment has been collected.
         */
        public Fragment getExistingFragment(int position) {
            if (fragmentRefs.containsKey(position)) {
                WeakReference<BaseContentFragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    return ref.get();
                }
            }
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // The cast holds because createFragment is the only source of pages. The stored
            // fragment is the target of the submit button.
            primaryFragment = (TopicFocusMomentFragment) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page after the tags
            // are replaced, so no page built for an old tag stays on screen.
            return POSITION_NONE;
        }

    }

    /**
     * Receives the topic reply. Parsing and view updates are posted to the activity's UI thread
     * only while the activity is alive, but stopping the refresh spinner is posted in every case.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errCode, final int retCode, final String errMsg, final JSONObject data, final Object extra) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && retCode == 0) {
                            try {
                                // getJSONObject and getJSONArray throw when a key is missing; the
                                // catch below then leaves the old tags and header untouched.
                                JSONObject dataObj = data.getJSONObject("data");
                                JSONArray tagArray = dataObj.getJSONArray("tags");
                                List<TopicTag> newTags = new ArrayList<>();
                                for (int i = 0; i < tagArray.length(); i++) {
                                    JSONObject obj = tagArray.getJSONObject(i);
                                    TopicTag tag = new TopicTag(obj);
                                    tag.topicId = topicId;
                                    newTags.add(tag);
                                }


                                JSONObject topic = dataObj.getJSONObject("topicInfo");
                                if (topic != null) {
                                    backgroundUrl = topic.optString("background");
                                    String name = topic.optString("name");
                                    // A name passed in through the arguments takes priority over
                                    // the server's name.
                                    if (TextUtils.isEmpty(topicName))
                                        topicName = name;
                                    topicDescription = topic.optString("desc");

                                    gameId = topic.optInt("gameId");
                                    gameName = topic.optString("gameName");
                                }
                                // The header is filled before the tag list is swapped.
                                loadContent();

                                // The list is refilled in place and then both the pager and the
                                // indicator are notified, so the tab titles and page count stay in
                                // step.
                                tags.clear();
                                tags.addAll(newTags);
                                pagerAdapter.notifyDataSetChanged();
                                tabIndicator.notifyDataSetChanged();
                                // With zero or one tag the indicator is hidden; nothing in this
                                // code shows it again.
                                if (tags.size() <= 1)
                                    tabIndicator.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            showToast(errMsg);
                        }
                    }
                });
            }

            // Runs whatever the result or the activity state, so the spinner also stops after an
            // error.
            final Runnable swipeRefreshFinishRunnable = new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            };
            ThreadPool.runOnUiThread(swipeRefreshFinishRunnable);
        }
    };

    /**
     * Returns without sending anything when there is no current game or no platform account.
     * Otherwise it builds the scene for this topicId and queues it in the background, and the
     * reply arrives at netCallback.
     */
    private void requestTopicMoments() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null)
            return;
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account == null)
            return;

        LegacyNetScene scene = new TopicMomentsNetScene(gameItem.f_gameId, NumberUtil.parseLongOrZero(account.userId), topicId, 0L, 0L, "", 100);
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Acts only in CF IP mode with the label view present, and does nothing when the topic's game
     * equals the current sub-game. Otherwise it maps gameId to a short name and a label: for
     * example 20003 shows "CFM" and "CFM话题". An id outside the three listed hides both views.
     */
    private void updateGameLabels() {
        if (GameManager.isCFIP() && cfTopicLabel != null) {
            int currentGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (currentGameId == gameId)
                return;
            tagsChecked = false;

            String gameName = "";
            String topicLabel = "";
            if (gameId == 10011) {
                gameName = "CF";
                topicLabel = "CF话题";
            } else if (gameId == 20003) {
                gameName = "CFM";
                topicLabel = "CFM话题";
            } else if (gameId == 10038) {
                gameName = "CFHD";
                topicLabel = "CFHD话题";
            }

            if (!TextUtils.isEmpty(topicLabel)) {
                cfTopicLabel.setText(topicLabel);
                cfTopicLabel.setVisibility(View.VISIBLE);
                gameLabelView.setText(gameName);
                gameLabelView.setVisibility(View.VISIBLE);
            } else {
                cfTopicLabel.setVisibility(View.GONE);
                gameLabelView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshCurrentTab() {
        int currentTab = viewPager.getCurrentItem();
        // Guards the empty pager: with no tags the count is 0 and current item 0 fails the check.
        if (currentTab < 0 || currentTab >= pagerAdapter.getCount())
            return;

        // Only a fragment still held in the adapter's cache is refreshed; a collected one is
        // skipped.
        Fragment fragment = pagerAdapter.getExistingFragment(currentTab);
        if (fragment != null && fragment instanceof FocusMomentFragment) {
            FlatRecyclerView recyclerView = ((FocusMomentFragment) fragment).getRecyclerView();
            if (recyclerView != null)
                recyclerView.refresh(false);
        }
    }

    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_STG_FEED_ITEM_ADD:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof FeedItem && "topic".equals(((FeedItem)data).publishSource)) {
                            for (int i=0; i<tags.size(); i++) {
                                if ("最新".equals(tags.get(i).tagName)) {
                                    viewPager.setCurrentItem(i);
                                    return;
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The status is always stored, but it is written to statusView only when tagId matches the
     * selected tab, so a late status for another tab does not overwrite the visible one.
     */
    public void updateTagStatus(String status, int tagId){
        this.statusText = status;
        int position = viewPager.getCurrentItem();
        if(position < this.tags.size() && tagId == this.tags.get(position).tagId){
            statusView.setText(this.statusText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unsubscribeAll in onDestroyView.
        eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);

        View rootView = inflater.inflate(LayoutRes.fragment_spp_topic_moment2, null);
        Bundle arguments = getArguments();
        // Requires arguments to be set; the name and id come only from here.
        topicName = arguments.getString("topicname");
        topicId = (int) arguments.getLong("topicid");

        headerLayout = rootView.findViewById(IdRes2.header_layout);
        backgroundImage = rootView.findViewById(IdRes2.background_image);
        topicNameView = rootView.findViewById(IdRes2.topic_name);
        tipView = rootView.findViewById(IdRes2.topic_tip);
        statusView = rootView.findViewById(IdRes2.topic_status);
        titleBar = rootView.findViewById(IdRes2.topic_title_bar);
        titleView = titleBar.findViewById(IdRes2.title_view);
        titleView.setText(topicName);
        gameLabelView = titleBar.findViewById(IdRes2.topic_game_btn);
        gameLabelView.setBackgroundResource(DrawableRes3.bg_default_solid_white_round);
        nameView = rootView.findViewById(IdRes2.cf_topic_name);
        cfTopicLabel = rootView.findViewById(IdRes2.cftopic_label);
        descriptionView = rootView.findViewById(IdRes2.description_view);
        // CF gather-type games collapse the description to four lines, and the draw-end listener
        // then marks it expanded. Other games allow 100 collapsed lines and hide the CF name and
        // label views.
        if (GameManager.isCFTypeGatherGame()) {
            descriptionView.setOnDrawEndListener(new DrawEndTextView.OnDrawEndListener() {
                @Override
                public void onDrawEnd() {
                    descriptionView.setExpanded(true);
                }
            });
            descriptionView.setCollapsedLines(4);
            topicNameView.setVisibility(View.GONE);
        } else {
            topicNameView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
            cfTopicLabel.setVisibility(View.GONE);
            descriptionView.setCollapsedLines(100);
        }

        titleBar.findViewById(IdRes2.title_shadow).setVisibility(View.GONE);

        swipeRefreshLayout = rootView.findViewById(IdRes2.topic_layout);
        // Refreshes the visible tab's list, then posts the spinner stop at once without waiting
        // for the list to finish.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCurrentTab();
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        if (swipeRefreshLayout instanceof SkinSwipeRefreshLayout) {
            ((SkinSwipeRefreshLayout) swipeRefreshLayout).setSkinEnabled(true);
        }

        // These views come from the host activity's layout, not from rootView. The offset listener
        // below toggles them.
        toolbarIcon = getActivity().findViewById(IdRes2.back_icon);
        toolbarTitle = getActivity().findViewById(IdRes2.title);
        if(toolbarTitle != null){
            toolbarTitle.setText("话题详情");
        }

        appBarLayout = rootView.findViewById(IdRes2.app_bar_layout);
        // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0). The
        // in-fragment title bar appears once the collapse reaches header height minus title bar
        // height: for example, with 200px and 50px it appears at an offset of -150 or below. It
        // also appears when nothing can scroll, and the activity title is hidden in both cases.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("onOffsetChanged", "onOffsetChanged verticalOffset=" + verticalOffset);
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

                float total = appBarLayout.getContext().getResources().getDimension(DimenRes.topic_header_high);
                float heightToolbar = appBarLayout.getContext().getResources().getDimension(DimenRes.topic_title_bar_height);
                if ((Math.abs(verticalOffset) >= (total - heightToolbar)) || appBarLayout.getTotalScrollRange() == 0) {
                    if (titleBar.getVisibility() != View.VISIBLE) {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                    toolbarIcon.setSelected(false);
                    toolbarTitle.setVisibility(View.GONE);
                }
                else{
                    if (titleBar.getVisibility() != View.GONE) {
                        titleBar.setVisibility(View.GONE);
                    }
                    toolbarIcon.setSelected(true);
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        viewPager = rootView.findViewById(IdRes2.topic_container);
        tabIndicator = rootView.findViewById(IdRes2.topic_indicator);
        // Sets text sizes and colors by game mode; in new-common mode the selected size is
        // overridden to sp14.
        tabIndicator.applyStyle(IndicatorStyles.defaultStyle);
        tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.sp16));
        tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.sp16));
        if(GameManager.isNewCommon()){
            tabIndicator.setSelectedTextColor(getResources().getColor(ColorRes.color_0098e6));
            tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenRes.sp16));
            tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenRes.sp14));
        }else{
            if (GameManager.isDNFIP()) {
                tabIndicator.setSelectedTextColor(getResources().getColor(ColorRes.color_e7a000));
                tabIndicator.setNormalTextColor(getResources().getColor(ColorRes.color_808080));
            } else if(GameManager.isNZIP()) {
                tabIndicator.setSelectedTextColor(getResources().getColor(ColorRes.color_f3ff00));
            }
        }

        // The child fragment manager scopes the pages to this fragment.
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), swipeRefreshLayout);

        // keey two page
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // On each page change it pauses moment video and reports the event. It then restores the
        // tab's saved status from prefs keyed "userId_tagId"; user 123 and tag 7 give "123_7".
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);

                EventTracker.reportEvent("600", "23437");

                if (position < tags.size()) {
                    TopicTag tag = tags.get(position);
                    String status ;
                    status = MmkvPrefs.getDefault().getString(String.format("%d_%d", AccountMgr.getInstance().getMyselfUserId(), tag.tagId));
                    updateTagStatus(status,tag.tagId);
                }
            }
        });

        // Forwards to the current primary page; before the first setPrimaryItem call the tap does
        // nothing.
        View submit = rootView.findViewById(IdRes2.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicFocusMomentFragment primaryFragment = pagerAdapter.getPrimaryFragment();
                if (primaryFragment != null)
                    primaryFragment.startSubmitMoment();
            }
        });

        StatusBarUtil.applyStatusBarPadding(getContext(), rootView.findViewById(IdRes2.topic_title_bar), rootView.findViewById(IdRes2.title_top));
        if(StatusBarUtil.hasNavigationBar(getContext())){
            // With a navigation bar, the background layer is kept at least as tall as the status
            // bar plus 48dp.
            rootView.findViewById(IdRes2.background_layer).setMinimumHeight(StatusBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(getContext(), 48.0F));
        }
        // Sent last because netCallback touches pagerAdapter, tabIndicator and the header views,
        // which must exist by then.
        requestTopicMoments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventRegistry.unsubscribeAll();
    }

    @Override
    public void loadContent() {
        // the header is only shown for a usable background url
        boolean headerVisible = !TextUtils.isEmpty(backgroundUrl) && backgroundUrl.length() >= 10;
        // The header needs a non-empty URL of 10 or more characters: for example, a 9-character
        // URL hides it. The text views are updated only when the header is shown.
        if (headerVisible) {
            headerLayout.setVisibility(View.VISIBLE);
            ImageViewLoader.loadInto(backgroundUrl, backgroundImage);
            topicNameView.setText(topicName);
            descriptionView.setContentText(topicDescription);
            titleView.setText(topicName);
            nameView.setText(topicName);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        // Runs whether or not the header is visible.
        updateGameLabels();
    }
}
