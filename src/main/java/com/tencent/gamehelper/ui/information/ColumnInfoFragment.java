/*
 * Shows a channel's columns as a list with pull-to-refresh and scroll paging. With listType 0 it
 * shows a subscribed section and a featured section, read from ColumnInfoStorage, fetched from the
 * server and paged at the list's end. With listType 1 it shows a flat, unpaged list of one user's
 * home page columns. Helper task and callback classes load off the main thread, change the column
 * lists and the paging flags, and then call updateContent on the main thread. isLoading keeps a
 * second fetch or page load from starting while one is in flight.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.AnimRes;
import bili.MmkvPrefs;
import bili.AppContext;
import bili.InformationListAdapter;
import bili.ItemParams;
import bili.ColumnPageNetScene;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes;
import bili.LayoutRes;
import bili.NetSceneQueue;
import bili.StateViewHelper;
import bili.StringIds;
import bili.UserInfoColumnsScene;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ColumnInfoFragment
        extends LeagueContentFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GameEventListener {

    /**
     * Argument key for listType: 1 selects the home page list and 0 the sectioned channel list.
     */
    public static String columnListTypeKey = "COLUMN_LIST_TYPE";

    SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View emptyView;
    private TextView toastView;

    LoadingFooterView footerView;
    private GameItem gameItem;
    Channel channel;
    private InformationListAdapter adapter;
    private ItemParams adapterConfig;

    /**
     * Marked volatile because network callbacks write these flags directly, as well as the
     * main-thread handlers.
     */
    volatile boolean isLoading = false;
    volatile boolean hasNoMore = false;

    /**
     * Backing lists for the two sections; updateContent rebuilds the adapter rows from them.
     */
    List<ColumnInfo> subscribedColumns = new ArrayList<ColumnInfo>();
    List<ColumnInfo> unsubscribedColumns = new ArrayList<ColumnInfo>();

    /**
     * The last featured page loaded; 0 means none yet, and loadMore does nothing until it is at
     * least 1.
     */
    int currentPage = 0;
    private EventSubscriptions eventSubscriptions;
    private StateViewHelper stateView;

    /**
     * Set on the first setup so that a recreated view reuses the lists already held instead of
     * fetching again.
     */
    private boolean dataLoaded;

    /**
     * Remembers whether the last update was an empty failure, so later rebuilds, after an event or
     * a view recreation, keep that state.
     */
    private boolean refreshFailed;

    private long homePageUserId;
    private int listType;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires on a scroll state change when the last row, the footer included, is in view
            // and no refresh or load is running.
            if (view.getLastVisiblePosition() >= view.getCount() - 1 && !hasNoMore && !swipeRefreshLayout.isRefreshing() && !isLoading) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    // Paging stays stopped until a later fetch result rewrites hasNoMore.
                    hasNoMore = true;
                    return;
                }
                loadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position check keeps a tap on the footer, whose position equals the adapter
            // count, from reaching getItem.
            if (adapter != null && position < adapter.getCount()) {
                InformationBean infoItem = adapter.getItem(position);
                ColumnInfo columnInfo = infoItem.mColumnInfo;
                if (columnInfo != null && columnInfo.f_columnId > 0 && getActivity() != null) {
                    long currentTime = System.currentTimeMillis()/1000;
                    // Stores the later of now and the column's next remind time, both in seconds:
                    // now 1000 and remind 1200 store 1200.
                    long remindTime = currentTime > columnInfo.f_nextRemind ? currentTime : columnInfo.f_nextRemind;
                    MmkvPrefs.getDefault().putLongCommit("COLUMN_REMIND_" + columnInfo.f_columnId, remindTime);
                    // Refreshes the rows after the stored value changes.
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent(getActivity(), ColumnInfoDetailActivity.class);
                    intent.putExtra("columninfo", columnInfo);
                    startActivity(intent);

                    if (channel != null) {
                        String key = "CHANNEL_LAST_UPDAT_" + channel.channelId;
                        // The channel's last-update key follows the same later-of-two rule.
                        long last = currentTime > channel.lastUpdate ? currentTime : channel.lastUpdate;
                        MmkvPrefs.getDefault().putLongCommit(key, last);
                    }
                }
            }
        }
    };

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.information_fragment_layout;
    }

    @Override
    public void eventProc(EventId id, Object object) {
        switch (id) {
            case ON_COLUMNINFO_CHANGE:
                if (object != null && (object instanceof ColumnInfo)) {
                    // Applied on the main thread, where the other result handlers change the same
                    // lists.
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ColumnInfo dataColumnInfo = (ColumnInfo) object;
                            for(ColumnInfo columnInfo : subscribedColumns) {
                                // Only columns whose subscription flag differs are changed, and
                                // each is marked as manually updated.
                                if (dataColumnInfo.f_columnId == columnInfo.f_columnId && dataColumnInfo.f_isSubscribed != columnInfo.f_isSubscribed) {
                                    columnInfo.f_isSubscribed = dataColumnInfo.f_isSubscribed;
                                    columnInfo.mManualUpdate = true;
                                }
                            }
                            for(ColumnInfo columnInfo : unsubscribedColumns) {
                                if (dataColumnInfo.f_columnId == columnInfo.f_columnId && dataColumnInfo.f_isSubscribed != columnInfo.f_isSubscribed) {
                                    columnInfo.f_isSubscribed = dataColumnInfo.f_isSubscribed;
                                    columnInfo.mManualUpdate = true;
                                }
                            }
                            // Passing refreshFailed keeps an existing empty-failure state as it
                            // is.
                            updateContent(refreshFailed);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void setupLazyContent(ViewGroup viewGroup) {
        super.setupLazyContent(viewGroup);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A channel argument is required, because initViews reads its fields without a null
            // check.
            channel = (Channel) bundle.getParcelable("channel");
            listType = bundle.getInt(columnListTypeKey, 0);
            homePageUserId = bundle.getLong("homePageUserId", 0);
        }
        // Views are set up first because loading can call updateContent, which uses the state view
        // and the adapter.
        initViews(getContentView());

        // Only the first setup loads data; later setups just redraw from the lists already held.
        if (dataLoaded == false) {
            dataLoaded = true;
            loadStoredColumns();
            fetchColumns(false);
        } else {
            updateContent(refreshFailed);
        }

        // Subscribed on every setup and released in onDestroyView.
        eventSubscriptions = new EventSubscriptions();
        eventSubscriptions.subscribe(EventId.ON_COLUMNINFO_CHANGE, this);
    }

    @Override
    public View getScrollableView() {
        if (getContentView() == null) {
            return null;
        }
        return getContentView().findViewById(IdRes.list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribeAll();
        }
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(IdRes.list);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes touches, so the list cannot be scrolled
                // or tapped mid-refresh.
                return swipeRefreshLayout.isRefreshing();
            }
        });
        BaseActivity activity = (BaseActivity) getActivity();
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        // The adapter and its config survive view recreation; adapterConfig.items is the list that
        // updateContent fills before notifying the adapter.
        if (adapter == null) {
            adapterConfig = new ItemParams();
            adapterConfig.refreshLayout = swipeRefreshLayout;
            adapterConfig.channel = channel;
            adapterConfig.gameItem = gameItem;
            // Shares the fragment's list, so pagers added later through addViewPager are seen here
            // as well.
            adapterConfig.parentViewPagers = parentViewPagers;
            adapterConfig.items = new ArrayList<>();
            adapterConfig.source = "information";
            channel.mHideChannelIdOnClick = true;
            adapter = new InformationListAdapter(getActivity(), adapterConfig);
        }

        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        View navbar = view.findViewById(IdRes.nav_bar);
        stateView = new StateViewHelper(activity, (LinearLayout) view.findViewById(IdRes.bili), navbar);
        emptyView = view.findViewById(IdRes.empty_view);
        toastView = (TextView) view.findViewById(IdRes.new_message_tips);
        // The loading state stays until updateContent shows content, an empty message or a config.
        stateView.showLoading();
    }

    /**
     * The home page list has no pages, so a load-more request just ends paging; page is not used.
     */
    private void finishLocalLoad(int page) {
        hasNoMore = true;
        isLoading = false;
    }

    private void requestColumnPage(final int page) {
        // The request uses the last featured column id as its cursor; page is only carried for the
        // result handler to store as currentPage.
        LegacyNetScene netScene = new ColumnPageNetScene(channel.channelId, getLastUnsubscribedColumnId(), channel.gameId);
        netScene.setCallback(new LoadMoreColumnCallback(this, page));
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    private void loadMore() {
        // A currentPage below 1 means no featured page is held yet, so there is no cursor to
        // continue from.
        if (isLoading || hasNoMore || currentPage < 1) {
            return;
        }
        // Example: after page 1, the request is for page 2.
        int page = currentPage + 1;
        isLoading = true;
        footerView.setVisibility(View.VISIBLE);

        if (listType != 1) {
            requestColumnPage(page);
        } else {
            finishLocalLoad(page);
        }
    }

    private void loadStoredColumns() {
        // The home page list is not cached, so nothing is read for it.
        if (listType == 1) {
            return;
        }
        reloadFromStorage();
    }

    private void reloadFromStorage() {
        List<ColumnInfo> subscribed = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(channel.gameId);
        subscribedColumns.clear();
        subscribedColumns.addAll(subscribed);

        List<ColumnInfo> unsubscribed = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(channel.gameId);
        unsubscribedColumns.clear();
        unsubscribedColumns.addAll(unsubscribed);

        // Stored featured columns count as page 1, which lets paging start before the network
        // fetch returns.
        if (unsubscribed.size() > 0) {
            currentPage = 1;
        }

        // With both lists empty, the loading state is left for the network result to replace.
        if (!(subscribedColumns.size() > 0 || unsubscribedColumns.size() > 0)) {
            return;
        }
        updateContent(false);
    }

    final void updateContent(boolean error) {
        // Empty lists with an error only set a retry action and keep the current state view; empty
        // lists with no error show an empty message.
        if (subscribedColumns.size() <= 0 && unsubscribedColumns.size() <= 0) {
            if (error) {
                refreshFailed = true;
                // Retry clears both lists, reloads the cache and fetches again without the refresh
                // tip.
                stateView.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribedColumns.clear();
                        unsubscribedColumns.clear();
                        loadStoredColumns();
                        fetchColumns(false);
                    }
                });
                return;
            }
            refreshFailed = false;
            JSONObject json = null;
            if (getArguments() != null) {
                // The optional TAB_PARAM argument may carry an empty object that describes the
                // empty state; any parse failure falls back to the default message.
                String info = getArguments().getString("TAB_PARAM");
                try {
                    json = new JSONObject(info).optJSONObject("empty");
                } catch (Exception e) {
                    //ignore
                }
            }
            if (json != null)
            {
                stateView.showConfig(json);
            } else {

                String message = AppContext.getInstance().getContext().getString(StringIds.state_view_empty_msg);
                stateView.showMessage(message, "刷新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
            // The refresh layout is hidden so that only the empty view shows.
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            return;
        }
        refreshFailed = false;
        stateView.showContent();
        emptyView.setVisibility(View.GONE);

        swipeRefreshLayout.setVisibility(View.VISIBLE);

        List<InformationBean> infoItems = new ArrayList<>();
        switch (listType) {
            // Each section has a header row, then each column row followed by its sub-items from
            // buildSubInfoList. Example: one subscribed column with two sub-items and one featured
            // column with none give six rows.
            case 0:
                if (subscribedColumns.size() > 0) {
                    InformationBean subTitle = new InformationBean();
                    subTitle.f_infoType = "section";
                    subTitle.f_title = "已订阅";
                    subTitle.f_type = 25;
                    infoItems.add(subTitle);

                    for (ColumnInfo columnInfo : subscribedColumns) {
                        InformationBean item = new InformationBean();
                        item.mColumnInfo = columnInfo;
                        item.f_infoType = "column";
                        infoItems.add(item);
                        columnInfo.buildSubInfoList();
                        for(InformationBean bean : columnInfo.subInfoList) {
                            infoItems.add(bean);
                        }
                    }
                }
                if (unsubscribedColumns.size() > 0) {
                    InformationBean unSubTitle = new InformationBean();
                    unSubTitle.f_infoType = "section";
                    unSubTitle.f_type = 25;
                    unSubTitle.f_title = "精选";
                    infoItems.add(unSubTitle);

                    for (ColumnInfo columnInfo : unsubscribedColumns) {
                        InformationBean item = new InformationBean();
                        item.mColumnInfo = columnInfo;
                        item.f_infoType = "column";
                        infoItems.add(item);
                        columnInfo.buildSubInfoList();
                        for(InformationBean bean : columnInfo.subInfoList) {
                            infoItems.add(bean);
                        }
                    }
                }
                break;
            // The home page list is flat, with one row per column and no headers or sub-items;
            // copying through temp leaves the order unchanged.
            case 1:
                for (ColumnInfo columnInfo : subscribedColumns) {
                    InformationBean item = new InformationBean();
                    item.mColumnInfo = columnInfo;
                    infoItems.add(item);
                }

                List<InformationBean> temp = new ArrayList<InformationBean>();
                temp.addAll(infoItems);

                infoItems.clear();
                infoItems.addAll(temp);
                break;
        }

        // Any other listType value reaches this point with no rows.
        adapterConfig.items.clear();
        adapterConfig.items.addAll(infoItems);
        adapter.notifyDataSetChanged();
    }

    private long getLastUnsubscribedColumnId() {
        // Scans from the end for the last column that is not subscribed, skipping any subscribed
        // since loading. A result of 0 means none was found, which is the same cursor the
        // first-page request uses.
        if (unsubscribedColumns != null && unsubscribedColumns.size() > 0) {
            for (int i = unsubscribedColumns.size() - 1; i >= 0; --i) {
                ColumnInfo info = unsubscribedColumns.get(i);
                if (!info.f_isSubscribed) {
                    return info.f_columnId;
                }
            }
        }
        return 0;
    }

    final void showTipMessage(String msg) {
        // A detached fragment has no context for loading the animations.
        if (getActivity() == null) {
            return;
        }
        toastView.setVisibility(View.VISIBLE);
        toastView.setText(msg);

        final Animation showAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.show_anim);
        // The tip fades in over 500 ms, stays for 1500 ms, fades out over 500 ms and is then
        // hidden.
        showAnim.setDuration(500);
        final Animation hideAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.hide_anim);
        hideAnim.setDuration(500);
        hideAnim.setStartOffset(1500);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastView.startAnimation(hideAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toastView.startAnimation(showAnim);
    }

    private void fetchColumns(boolean refresh) {
        // A fetch or page load already in flight blocks a second one.
        if (isLoading) {
            // Stops the spinner of a pull-to-refresh that is being refused.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        isLoading = true;
        // listType 1 uses a single home page request; any other value runs the two-request channel
        // fetch on a pool thread.
        if (listType != 1) {
            fetchColumnsAsync(refresh);
        } else {
            fetchHomePageColumns(refresh);
        }
    }

    private void fetchHomePageColumns(boolean refresh) {
        LegacyNetScene netScene = new UserInfoColumnsScene(homePageUserId);
        netScene.setCallback(new HomePageColumnCallback(this, refresh));
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    private void fetchColumnsAsync(boolean refresh) {
        ThreadPool.execute(new ColumnFetchTask(this, refresh));
    }

    @Override
    public void onRefresh() {
        // Without a network, the spinner is stopped and a tip is shown instead of fetching.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showTipMessage("网络不可用，请检查网络");
            return;
        }
        fetchColumns(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadContent() {

    }

    private List<ParentViewPager> parentViewPagers = new ArrayList<>();

    public void addViewPager(ParentViewPager v) {
        if (v != null) {
            // Skips null and repeated pagers.
            if (!parentViewPagers.contains(v)) {
                parentViewPagers.add(v);
            }
        }
    }
}
