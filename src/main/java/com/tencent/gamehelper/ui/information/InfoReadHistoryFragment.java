/*
 * Shows the user's information-reading history as a pull-to-refresh list, backed by
 * InfoHistoryManager for both a local cache and paged network requests. Setup runs from
 * setupLazyContent into setupContent: it either shows a prompt to enable history recording (tab
 * type 2 with recording switched off) or builds the list, then loads cached entries on a worker
 * thread while requesting the first page. Paging state (pageIndex3, nextCursor, reachedEnd,
 * loadingMore) is shared by the scroll listener, onRefresh and the onSuccess/onFailed callbacks.
 * Those callbacks post to the UI thread and end in updateListState, which picks content, empty
 * message or retry view. Events either rebuild the content or patch follow state in the loaded
 * items.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NetworkUtil;
import bili.ColorRes2;
import bili.AnimRes;
import bili.IdRes;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.InfoViewShowReporter;
import bili.ItemParams;
import bili.InformationListAdapter;
import bili.ScrollableViewProvider;
import bili.NumberUtils;
import bili.ResourceIds5;
import bili.SettingsLauncher;
import bili.MmkvPrefs;
import bili.StateViewHelper;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.InfoHistoryManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InfoHistoryBean;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InfoReadHistoryFragment extends LeagueContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GameEventListener, ScrollableViewProvider, InfoHistoryManager.OnRequestInfoHistoryListener {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EventSubscriptions eventListener;
    private InformationListAdapter adapter;
    private StateViewHelper stateView;
    private LoadingFooterView footerView;
    private View emptyView;
    private TextView tipView;
    /**
     * Set when the server reports no more pages, when a later page comes back empty, or when
     * load-more is tried offline; only onRefresh clears it.
     */
    private volatile boolean reachedEnd = false;
    /**
     * The same list instance is handed to the adapter as its items, so changing it and then
     * calling notifyDataSetChanged updates the list; it is never reassigned.
     */
    private ArrayList<InformationBean> infoList = new ArrayList();
    /**
     * Count of successful page responses since the last reset. Zero means no page has arrived yet,
     * which both blocks load-more and makes onSuccess replace the list instead of appending.
     */
    private int pageIndex3 = 0;
    /**
     * Cursor returned with the last page and sent with the next request; empty for the first page.
     */
    private String nextCursor = "";
    private HistoryTabInfo tabInfo;
    /**
     * Set on the first full setup so later setupContent calls redisplay the current list instead
     * of loading again.
     */
    private boolean loaded;
    /**
     * Remembers that the error view was last shown, so a later setupContent shows it again.
     */
    private boolean showRetry;
    /**
     * Lets onScroll report the visible range only once, the first time the list holds items.
     */
    private boolean scrollReported = false;
    /**
     * Blocks overlapping load-more requests; both callbacks clear it.
     */
    private boolean loadingMore = false;
    private InfoViewShowReporter exposureTracker;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 上报页面展示出来的第一条和最后一条
            if (!scrollReported) {
                // Early onScroll calls can come before any data exists, so reporting waits until
                // both adapter and list have items.
                if (adapter != null && adapter.getCount() > 0 && infoList != null && infoList.size() > 0) {
                    scrollReported = true;
                    if (exposureTracker != null) {
                        exposureTracker.setVisibleRange(firstVisibleItem, visibleItemCount);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 上报页面展示出来的第一条和最后一条
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                if (reachedEnd || refreshLayout.isRefreshing()) {
                    return;
                }
                // When offline, reachedEnd is set so further scrolls stop retrying until a
                // pull-to-refresh resets it.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    reachedEnd = true;
                    return;
                }
                loadMore();
            }
            // Once scrolling stops, the visible range is turned into adapter item positions before
            // it is reported.
            if (scrollState == SCROLL_STATE_IDLE) {
                int headerViewsCount = ((ListView) view).getHeaderViewsCount();
                int firstVisiblePosition = view.getFirstVisiblePosition();
                int lastVisiblePosition = view.getLastVisiblePosition();
                // Header rows shift positions, so they are subtracted and clamped at 0. Example:
                // with one header and rows 0 to 5 visible, the range becomes 0 to 4.
                if (headerViewsCount > 0) {
                    firstVisiblePosition -= headerViewsCount;
                    if (firstVisiblePosition < 0) {
                        firstVisiblePosition = 0;
                    }
                    lastVisiblePosition -= headerViewsCount;
                    if (lastVisiblePosition <= 0) {
                        lastVisiblePosition = 0;
                    }
                }
                // A first child whose top is above the list's top is partly scrolled off, so the
                // range starts at the next row.
                View child = view.getChildAt(0);
                if (child != null && child.getTop() < view.getTop()) {
                    firstVisiblePosition += 1;
                }
                if (exposureTracker != null) {
                    exposureTracker.setVisibleRange(firstVisiblePosition, lastVisiblePosition);
                }
            }
        }
    };

    /**
     * Can run on every setupContent that shows the list, so the old footer is removed before a new
     * one is added, keeping a single footer.
     */
    private void initViews(View view) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(IdRes.list_view);
        // Returning true while a refresh is running consumes touches, so the list cannot be
        // scrolled or tapped mid-refresh.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout.isRefreshing();
            }
        });
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
        footerView = new LoadingFooterView(baseActivity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        // Adapter and exposure tracker are built only once, so the adapter stays bound to infoList
        // across repeated setups.
        if (adapter == null) {
            Channel channel = new Channel();
            channel.type = "text";
            channel.channelName = "浏览历史";
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            ItemParams info = new ItemParams();
            info.gameItem = gameInfo;
            info.items = infoList;
            info.channel = channel;
            info.subChannel = 0;
            info.channelType = 0;
            info.isHistory = true;
            info.source = "history";
            adapter = new InformationListAdapter(getActivity(), info);
            exposureTracker = new InfoViewShowReporter(listView, channel.channelId, channel.buttonType, channel.channelName, 1);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        emptyView = view.findViewById(IdRes.empty_view);
        tipView = (TextView) view.findViewById(IdRes.tip_view);
        // The loading state stays until updateListState switches to content, empty message or
        // error.
        stateView.showLoading();
    }

    @Override
    protected int getLazyLayoutId() {
        return ResourceIds5.resUpperE;
    }

    @Override
    protected void setupLazyContent(ViewGroup parent) {
        // The tab comes from the "channel" argument. Without it, tab type 0 is used.
        super.setupLazyContent(parent);
        Bundle arg = getArguments();
        if (arg != null) {
            tabInfo = arg.getParcelable("channel");
        }
        if (tabInfo == null) {
            tabInfo = new HistoryTabInfo();
            tabInfo.tabType = 0;
        }
        View includeEmpty = getContentView().findViewById(IdRes.include_empty);
        // The state helper must exist before setupContent, because both of its branches use it.
        stateView = new StateViewHelper(getActivity(), (LinearLayout) getContentView().findViewById(IdRes.state_container), includeEmpty);
        eventListener = new EventSubscriptions();
        // Only tab type 2 listens for the history-recording switch, matching the check in
        // setupContent.
        if (tabInfo.tabType == 2) {
            eventListener.subscribe(EventId.ON_RECORD_HISTORY_CONFIG_CHANGE, this);
        }
        setupContent();
    }

    @Override
    public View getScrollableView() {
        return getView3();
    }

    /**
     * Returns null until the content view exists.
     */
    @Override
    public View getView3() {
        if (getContentView() == null) {
            return null;
        }
        return getContentView().findViewById(IdRes.list_view);
    }

    private void reloadOnConfigChange() {
        setupContent();
    }

    private void openHistorySettings(CustomDialogFragment dialogFragment, View view) {
        // Closes the welcome dialog before opening settings.
        dialogFragment.dismiss();
        SettingsLauncher.openSettings(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops both event kinds from reaching views that no longer exist.
        super.onDestroyView();
        if (eventListener != null) {
            eventListener.unsubscribeAll();
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Both cases post their work to the UI thread before touching views or infoList.
        switch (id) {
            case ON_RECORD_HISTORY_CONFIG_CHANGE: {
                runOnMainThread(() -> {
                    reloadOnConfigChange();
                });
                break;
            }
            // param is a JSONObject carrying the followed user's "userId" and the new "follow"
            // value.
            case ON_INFO_FOLLOW_USER_CHANGE: {
                ThreadPool.runOnUiThread(new Runnable() {
                    public void run() {
                        JSONObject jsonObject = (JSONObject) param;
                        long userId = NumberUtils.getLong(jsonObject, "userId");
                        int follow = jsonObject.optInt("follow");
                        boolean need_update_ui = false;
                        for (int i = 0; i < infoList.size(); i++) {
                            InformationBean bean = infoList.get(i);
                            // f_param is stored JSON. When recommend.info.userId matches and isF
                            // differs, isF is rewritten and the JSON is serialised back. A parse
                            // error or missing object throws, is caught, and skips only that item.
                            if (!TextUtils.isEmpty(bean.f_param)) {
                                JSONObject ext_json;
                                try {
                                    ext_json = new JSONObject(bean.f_param);
                                    JSONObject data_json = ext_json.optJSONObject("recommend");
                                    JSONObject info_json = data_json.optJSONObject("info");
                                    int isF = data_json.optInt("isF");
                                    if (NumberUtils.getLong(info_json, "userId") == userId && isF != follow) {
                                        data_json.put("isF", follow);
                                        ext_json.put("recommend", data_json);
                                        bean.f_param = ext_json.toString();
                                        need_update_ui = true;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // Type 22 items carry a feed object that updates its own follow state
                            // and reports whether anything changed.
                            if (bean.f_type == 22 && bean.feeditemString != null) {
                                if (bean.feeditemString.updateFollowState(jsonObject)) {
                                    need_update_ui = true;
                                }
                            }
                        }
                        // Redraws only when at least one item actually changed.
                        if (need_update_ui) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            }
        }
    }

    public void onClick(View v) {
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped and a tip is shown, leaving the current list in
        // place.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            showTipMessage("网络不可用，请检查网络");
            return;
        }
        // Resets paging so the response replaces the list instead of appending to it.
        reachedEnd = false;
        pageIndex3 = 0;
        nextCursor = "";
        requestFirstPage(true);
    }

    private void loadMore() {
        if (reachedEnd) {
            return;
        }
        // Load-more needs the first page; otherwise it could run at the same time as the initial
        // request.
        if (pageIndex3 < 1) {
            return;
        }
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        // Requests the page numbered by the current count. Example: after the first page,
        // pageIndex3 is 1, so page 1 is requested.
        loadNextPage(pageIndex3);
    }

    private void loadNextPage(int pageIndex) {
        requestInfoTags(pageIndex, false);
    }

    private void loadCachedHistory() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the cache off the UI thread. If the cache is empty, nothing is posted and
                // the loading state stays until the network answers.
                List<InfoHistoryBean> cachedItems = InfoHistoryManager.getInstance(getActivity()).getInfoDatasFromCache(tabInfo.tabType);
                if (cachedItems != null && cachedItems.size() > 0) {
                    ArrayList<InformationBean> it = new ArrayList<>(0);
                    for (InfoHistoryBean item : cachedItems) {
                        if (item == null) continue;
                        InformationBean informationBean = item.informationBean;
                        if (informationBean == null) continue;
                        it.add(informationBean);
                    }
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cached items are added only while no server page has arrived. If the
                            // server answers first, the cache is dropped; if the cache lands
                            // first, onSuccess clears it because pageIndex3 is still 0.
                            if (pageIndex3 < 1) {
                                infoList.addAll(it);
                            }
                            updateListState(false);
                        }
                    });
                }
            }
        });
    }

    private void setupContent() {
        // The switch is stored per user id, and the prompt applies only to tab type 2. That branch
        // builds no list and starts no loads.
        if (MmkvPrefs.getDefault().getBoolean("KEY_IS_CLOSE_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId()) && tabInfo.tabType == 2) {
            stateView.showMessage("你当前未打开浏览历史权限，打开后即可正常查看浏览记录", "去打开", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsLauncher.openSettings(getActivity());
                }
            });
        } else {
            initViews(getContentView());
            // On the first setup, the cache read and the first-page request start together, and
            // pageIndex3 decides which result wins.
            if (!loaded) {
                loaded = true;
                pageIndex3 = 0;
                nextCursor = "";
                loadCachedHistory();
                requestFirstPage(false);
            } else {
                updateListState(showRetry);
            }
            // Follow-change events are only needed once the list is shown, so they are subscribed
            // here rather than in setupLazyContent.
            eventListener.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);
        }
    }

    /**
     * Every load path ends here. It stops the progress dialog, refresh spinner and footer loader,
     * then picks the view. A non-empty list always shows content, even after an error, so a failed
     * load-more keeps the existing items.
     */
    private void updateListState(boolean error) {
        dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        footerView.setLoadingVisibility(View.GONE);
        if (infoList.size() <= 0) {
            if (error) {
                showRetry = true;
                // The retry clears the list and repeats the cache read and first-page request. It
                // does not reset paging.
                stateView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoList.clear();
                        adapter.notifyDataSetChanged();
                        loadCachedHistory();
                        requestFirstPage(false);
                    }
                });
            } else {
                showRetry = false;
                stateView.showMessage("暂无历史记录");
                emptyView.setVisibility(View.VISIBLE);
                // The refresh layout is hidden when empty, so pull-to-refresh cannot run from this
                // state.
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            showRetry = false;
            stateView.showContent();
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing once the fragment is detached, since it needs the activity's context.
     */
    private void showTipMessage(String message) {
        if (getActivity() == null) return;
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(message);
        final Animation animationIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tip_show);
        // Fade-in runs for 500 ms. When it ends, fade-out waits 1500 ms and runs 500 ms, so the
        // tip stays about 2.5 s before being hidden.
        animationIn.setDuration(500);
        final Animation animationOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tip_hide);
        animationOut.setDuration(500);
        animationOut.setStartOffset(1500);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipView.startAnimation(animationIn);
    }

    @Override
    public void onFailed(final int errCode, final String errMsg) {
        // The manager may call back off the UI thread, so all state changes are posted.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                // An empty message from the server is replaced with a generic "refresh failed"
                // text.
                if (TextUtils.isEmpty(errMsg)) {
                    showTipMessage("刷新失败，请稍候重试");
                } else {
                    showTipMessage(errMsg);
                }
                updateListState(true);
            }
        });
    }

    @Override
    public void onSuccess(final ArrayList<InfoHistoryBean> infoHistoryBeans, final boolean hasMore, final String cursor) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                // The hasMore flag ends paging, and so does an empty page once at least two pages
                // have already arrived.
                if (!hasMore) {
                    reachedEnd = true;
                }
                if (pageIndex3 > 1) {
                    if (infoHistoryBeans == null || infoHistoryBeans.size() < 1) {
                        // 返回的内容为空也认为到底了
                        reachedEnd = true;
                    }
                }
                // pageIndex3 of 0 means this is the first page, so it replaces cached or stale
                // items.
                if (pageIndex3 < 1) {
                    infoList.clear();
                }
                if (infoHistoryBeans != null) {
                    ArrayList<InformationBean> it = new ArrayList<>(0);
                    for (InfoHistoryBean item : infoHistoryBeans) {
                        if (item == null) continue;
                        InformationBean informationBean = item.informationBean;
                        if (informationBean == null) continue;
                        it.add(informationBean);
                    }
                    infoList.addAll(it);
                }
                adapter.notifyDataSetChanged();
                // The count rises on every success, even for an empty page, and the returned
                // cursor is kept for the next request.
                pageIndex3 += 1;
                nextCursor = cursor;
                // Checked before updateListState stops the spinner, so the "refreshed" tip appears
                // only after a pull-to-refresh.
                if (refreshLayout.isRefreshing()) {
                    showTipMessage("(づ￣ 3￣)づ已刷新！");
                }
                updateListState(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the tab becomes visible, and only for tab type 2.
        if (isVisibleToUser) {
            if (tabInfo == null || tabInfo.tabType != 2) return;
            // The first visit per user id shows a dialog that cannot be cancelled. Its cancel
            // button opens settings. The flag is committed right after showing, so the dialog
            // appears once per user.
            if (!MmkvPrefs.getDefault().getBoolean("KEY_IS_HAS_VISIT_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId())) {
                CustomDialogFragment dialogFragment = new CustomDialogFragment();
                dialogFragment.setContent("欢迎使用访问历史");
                dialogFragment.setRichContent("访问历史功能已开启，你可在【系统设置】中进行关闭此功能");
                dialogFragment.setConfirmText("好的");
                dialogFragment.setCancelText("去设置");
                dialogFragment.setCancelable(false);
                dialogFragment.setConfirmTextColor(ColorRes2.dialog_confirm_text);
                dialogFragment.setCancelTextColor(ColorRes2.dialog_cancel_text);
                dialogFragment.setCancelListener((view1) -> {
                    openHistorySettings(dialogFragment, view1);
                });
                dialogFragment.show(getChildFragmentManager(), "show_tips");
                MmkvPrefs.getDefault().putBooleanCommit("KEY_IS_HAS_VISIT_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId(), true);
            }
        }
    }

    private void requestFirstPage(boolean clearList) {
        // Sends the current page count. This is 0 on both callers' paths when no page has been
        // received.
        requestInfoTags(pageIndex3, clearList);
    }

    private void requestInfoTags(int page, boolean clearList) {
        // The page argument is read before this reset, so callers passing clearList already hold
        // page 0.
        if (clearList) {
            pageIndex3 = 0;
            nextCursor = "";
        }
        // This fragment is the listener, so the result comes back through onSuccess or onFailed.
        InfoHistoryManager.getInstance(getActivity()).loadInfoTagsData(tabInfo, page, nextCursor, this);
    }
}
