/*
 * Shows a paged list of visitors; enterType 1 gives the fans view, and any other value gives visit
 * history. initViews reads the host activity's intent extras, wires the list and requests the
 * first page. requestHistory sends a VisitHistoryScene with the lastIndex cursor, and netCallback
 * parses each page into contactCache under pageIndex, after which updateAdapter copies the cached
 * contacts into items. While scrolling, a SectionPosition is appended as a loading row and the
 * next page is requested once the last row shows. Pull-to-refresh resets the cursor to 0 and
 * pageIndex to 1. isLoading, noMoreData, pageIndex and lastIndex are shared across these paths.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.AppContext;
import bili.ContactListLoader;
import bili.DateUtil;
import bili.DrawableIds3;
import bili.EventTracker;
import bili.HeaderItemFactory;
import bili.IdRes;
import bili.LayoutRes;
import bili.StateViewHelper;
import bili.NetSceneQueue;
import com.tencent.bible.utils.NetworkUtil;
import bili.NumberUtil;
import bili.OnlineStatusStyle;
import bili.SectionedListAdapter;
import bili.StringResources;
import bili.ViewFinder;
import bili.VisitHistoryScene;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private HistoryAdapter adapter;

    /**
     * Contacts for the rows, plus possibly one trailing SectionPosition that is drawn as the
     * loading row.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Server cursor for the next page: 0 requests the start, and a response carrying lastIndex 0
     * sets noMoreData.
     */
    private int lastIndex = 0;
    private int gameId;
    private long userId;
    //下拉刷新后，没有更多数据时只提示一次
    private boolean refreshRequested;
    //是否正在加载
    private boolean isLoading;
    //当前page
    private int pageIndex;
    //是否没有更多数据了
    private boolean noMoreData = false;
    /**
     * Default only; initViews overwrites it with the intent extra, which defaults to 0.
     */
    private int enterType = 1;
    private long cleId = -1;
    private ContactListLoader<AppContact> contactCache;
    private StateViewHelper loadMoreFooter;

    private void initViews(View view) {
        userId = getActivity().getIntent().getLongExtra("userId", -1);
        gameId = getActivity().getIntent().getIntExtra("gameId", 0);
        enterType = getActivity().getIntent().getIntExtra("enterType", 0);
        cleId = getActivity().getIntent().getLongExtra("CLEID", -1);
        String title = "历史访问";
        if (enterType == 1) {
            title = "粉丝";
            // Opening the fans view marks all addFriend reminders as read.
            RemindMsgStorage.getInstance().markAllRemindTypeMsgRead(new String[]{"addFriend"});
        }
        Properties properties  = new Properties();
        // The same Properties object is reused later for the fans click event.
        properties.put("source",getActivity().getIntent().getIntExtra("source", 0));
        properties.put("guest", enterType == 1 ? 0 : 1);
        EventTracker.report("501", "70100", properties);
        if (getActivity() instanceof BaseActivity) {
            getActivity().setTitle(title);
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) view.findViewById(IdRes.visit_history_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation needs a current role or a gather game, or else the new common mode;
                // otherwise a no-role toast is shown. A loading row fails the AppContact check and
                // is ignored.
                if (AccountMgr.getInstance().getCurrentRole() != null || GameManager.getInstance().isGatherGame()) {
                    Object o = items.get(position);
                    if (o instanceof AppContact) {
                        AppContact appContact = (AppContact) o;
                        CommonHeaderItem commonHeaderItem = HeaderItemFactory.fromAppContact(appContact);
                        ComAvatarViewGroup.jumpToItem(getActivity(), commonHeaderItem);
                    }
                } else {
                    if (GameManager.isNewCommon()) {
                        Object o = items.get(position);
                        if (o instanceof AppContact) {
                            AppContact appContact = (AppContact) o;
                            CommonHeaderItem commonHeaderItem = HeaderItemFactory.fromAppContact(appContact);
                            ComAvatarViewGroup.jumpToItem(getActivity(), commonHeaderItem);
                        }
                    } else {
                        TGTToast.showToast(StringResources.no_role_hint, 0);
                    }
                }
                if (enterType == 1) {
                    EventTracker.report("501", "70104", properties);
                }
            }
        });

        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);

        listView.setOnScrollListener(scrollListener);

        // Creates contactCache before the first request, so netCallback can parse into it.
        getContactCache();

        loadMoreFooter = new StateViewHelper(getActivity(), (LinearLayout) view.findViewById(IdRes.empty_state_container), refreshLayout);
        loadMoreFooter.showLoading();

        // pageIndex is 0 only before any request, so this starts page 1 only once per fragment
        // instance.
        if (pageIndex == 0) { // first page
            pageIndex++;
            noMoreData = false;
            requestHistory(lastIndex);
        }
    }

    /**
     * 滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Runs when scrolling stops, the list is longer than the screen, the last row is
            // visible and there is no more data. For example, rows 0..9 visible out of 20 gives 10
            // < 20.
            if (scrollState == SCROLL_STATE_IDLE) {
                int itemCount = view.getCount();
                int lastVisibleItemPosition = view.getLastVisiblePosition();
                int visibleItemCount = lastVisibleItemPosition - view.getFirstVisiblePosition() + 1;
                if (visibleItemCount < itemCount) {
                    if (lastVisibleItemPosition >= listView.getCount() - 1) {
                        if (noMoreData) {//没有更多数据时提示一次
                            // The end-of-list toast shows only once after a pull-to-refresh, since
                            // the flag is cleared here and set again only by onRefresh.
                            if (refreshRequested) {
                                refreshRequested = false;
                                removeLoadingItem();
                                TGTToast.showToast("没有更多访问记录了", 0);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 监听发现最后一个列表项停留时需要加载数据
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When the list overflows the screen and more data may exist, the loading row is added
            // first, so it becomes the last adapter row. A request starts only if that row is
            // visible and none is in flight.
            if (items.size() > 0) {
                if (visibleItemCount < totalItemCount && !noMoreData) {
                    addLoadingItem();
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        if (!isLoading) {
                            isLoading = true;
                            pageIndex++;
                            requestHistory(lastIndex);
                        }
                    }
                } else {//没有更多记录时
                    // Once all data has loaded, the loading row is dropped on each scroll
                    // callback.
                    if (noMoreData) {
                        removeLoadingItem();
                    }
                }
            }
        }
    };


    /**
     * 去除底部loading项
     */
    private void removeLoadingItem() {
        // Removes the last item only if it is the loading placeholder; contacts are never removed
        // here.
        if (items == null || items.size() == 0) {
            return;
        }
        Object lastObject = items.get(items.size() - 1);
        if (lastObject instanceof SectionedListAdapter.SectionPosition) {
            items.remove(lastObject);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Skipped while a request is in flight. Otherwise items is replaced by all cached contacts,
     * which also drops any loading row.
     */
    private void updateAdapter() {
        if (isLoading) {
            return;
        }
        List<AppContact> contactList = contactCache.getItems();
        if (contactList != null && contactList.size() > 0) {
            items.clear();
            items.addAll(contactCache.getItems());
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Two row types: 0 for a contact and 1 for the loading placeholder. getViewTypeCount must stay
     * 2 so that recycled views match their type.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object o = getItem(position);
            if (o instanceof AppContact) {
                return 0;
            } else if (o instanceof SectionedListAdapter.SectionPosition) {
                return 1;
            }
            return super.getItemViewType(position);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (convertView == null) {
                if (viewType == 1) {
                    convertView = LayoutInflater.from(getActivity()).inflate(LayoutRes.item_loading, parent, false);
                } else if (viewType == 0) {
                    convertView = LayoutInflater.from(getActivity()).inflate(LayoutRes.item_visit_history, parent, false);
                }
            }

            if (viewType == 0) {
                CommonLeftView commonLeftView = (CommonLeftView) ViewFinder.find(convertView, IdRes.common_left_view);
                View nobilityTag = ViewFinder.find(convertView, IdRes.nobility_tag);
                TextView nobilityLevel = (TextView) ViewFinder.find(convertView, IdRes.nobility_level);
                TextView visitTime = (TextView) ViewFinder.find(convertView, IdRes.visit_time);
                TextView status = (TextView) ViewFinder.find(convertView, IdRes.online_status);
                Object o = getItem(position);
                if (o instanceof AppContact) {
                    AppContact appContact = (AppContact) o;
                    CommonHeaderItem commonHeaderItem = HeaderItemFactory.fromAppContact(appContact);
                    commonLeftView.bindData(getActivity(), commonHeaderItem);
                    if (!TextUtils.isEmpty(appContact.f_visitTime)) {
                        visitTime.setVisibility(View.VISIBLE);
                        // f_visitTime holds seconds and is scaled to milliseconds; text that
                        // cannot be parsed becomes 0. Recent visits get the highlight background.
                        visitTime.setText(DateUtil.format(NumberUtil.parseLongOrZero(appContact.f_visitTime) * 1000L, new SimpleDateFormat("MM-dd HH:mm")));
                        if (DateUtil.isRecent(NumberUtil.parseLongOrZero(appContact.f_visitTime) * 1000L)) {
                            convertView.setBackgroundResource(DrawableIds3.bg_visit_item_highlight);
                        } else {
                            convertView.setBackgroundResource(DrawableIds3.bg_visit_item_normal);
                        }
                    } else {
                        visitTime.setVisibility(View.GONE);
                        convertView.setBackgroundResource(DrawableIds3.bg_visit_item_normal);
                    }
                    // The nobility tag shows only for game 20001 when the level is non-empty and
                    // not "0".
                    if (!TextUtils.equals("0", appContact.f_nobilityLevel) && !TextUtils.isEmpty(appContact.f_nobilityLevel) && gameId == 20001) {
                        nobilityTag.setVisibility(View.VISIBLE);
                        nobilityLevel.setText(appContact.f_nobilityLevel);
                    } else {
                        nobilityTag.setVisibility(View.GONE);
                    }
                    //显示在线状态，仅聚合游戏显示
                    if (GameManager.isGatherGame()) {
                        status.setVisibility(View.VISIBLE);
                        String statusStr = appContact.getOnlineText();
                        int textColor = OnlineStatusStyle.getTextColor(appContact);
                        int drawableId = OnlineStatusStyle.getIconRes(appContact);
                        status.setTextColor(textColor);
                        status.setText(statusStr);
                        // The icon is set only when the style returns a non-zero resource.
                        if (drawableId != 0) {
                            status.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0);
                        }
                    } else {
                        status.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * 拉取访问历史记录
     */
    private void requestHistory(int lastIndex) {
        // isLoading is set before sending, so the scroll listener cannot start a second request
        // for the same page.
        isLoading = true;
        LegacyNetScene networkRequest = new VisitHistoryScene(lastIndex, userId, gameId, enterType, cleId);
        networkRequest.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(networkRequest);
    }

    /**
     * 增加底部loading项
     */
    private void addLoadingItem() {
        // Skips an empty list and a list that already ends in a loading row, so at most one is
        // appended.
        if (items == null || items.size() <= 0) {
            return;
        }
        Object lastObject = items.get(items.size() - 1);
        if (lastObject instanceof SectionedListAdapter.SectionPosition) {
            return;
        }
        SectionedListAdapter.SectionPosition pos = new SectionedListAdapter.SectionPosition();
        items.add(pos);
        adapter.notifyDataSetChanged();
    }

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errCode, final int subCode, final String errMsg, final JSONObject data, Object reason) {
            // After detachment there is no activity to post to, so the result is dropped. Views
            // are touched, so the work runs on the UI thread.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    // Cleared before updateAdapter runs, because updateAdapter returns early while
                    // isLoading is true.
                    isLoading = false;
                    // Only errCode 0 with subCode 0 counts as success; everything else goes to the
                    // failure branch.
                    if (errCode == 0 && subCode == 0) {
                        loadMoreFooter.showContent();
                        JSONObject object = data.optJSONObject("data");
                        // A response without a data object returns here, after only the refresh
                        // spinner and the loading flag have been reset.
                        if (object == null) {
                            return;
                        }
                        JSONArray playerList = object.optJSONArray("list");
                        lastIndex = object.optInt("lastIndex");
                        //代表没有更多数据了
                        if (lastIndex == 0) {
                            noMoreData = true;
                        }
                        if (playerList == null) {
                            loadMoreFooter.showMessage(enterType == 1 ? "快去发帖吸引粉丝吧" : "暂无数据");
                            return;
                        }
                        // Results are parsed under the current page number.
                        int parseLength = contactCache.parseContacts(pageIndex, playerList, true);
                        isLoading = false;
                        // An empty page rolls pageIndex back. If that brings it to 0 (page 1 was
                        // empty), the empty-state message is shown.
                        if (parseLength == 0) {
                            pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
                            removeLoadingItem();
                            if (pageIndex == 0) {
                                loadMoreFooter.showMessage(enterType == 1 ? "快去发帖吸引粉丝吧" : "暂无数据");
                            }
                        } else {
                            removeLoadingItem();
                            updateAdapter();
                        }
                        if (noMoreData) {
                            removeLoadingItem();
                        }
                    } else {
                        // On failure the page counter is rolled back. If that brings it to 0, the
                        // first page failed and a retry view is shown, which restarts at cursor 0
                        // and page 1.
                        pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
                        removeLoadingItem();
                        if (pageIndex == 0) {
                            loadMoreFooter.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMoreFooter.showLoading();
                                    lastIndex = 0;
                                    pageIndex++;
                                    noMoreData = false;
                                    requestHistory(lastIndex);
                                }
                            });
                        }
                    }
                }
            });

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_visit_history, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped and no request is made, so paging state stays as
        // it was.
        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        refreshLayout.setRefreshing(true);
        // Arms the one-time end-of-list toast for this refresh.
        refreshRequested = true;
        lastIndex = 0;
        noMoreData = false;
        // Set directly to 1 rather than incremented, so a refresh always parses as the first page.
        pageIndex = 1;
        requestHistory(lastIndex);
    }

    /**
     * Lazily creates the loader under a class-wide lock and lets it keep duplicate entries.
     * initViews calls it before the first request.
     */
    public ContactListLoader<AppContact> getContactCache() {
        synchronized (ContactListLoader.class) {
            if (contactCache == null) {
                contactCache = new ContactListLoader<AppContact>();
                contactCache.setAllowDuplicates(true);
            }
        }
        return contactCache;
    }
}
