/*
 * Lists one league's match schedule in a RecyclerView and pages it by time. onCreateView reads the
 * league id, builds the views and asks for matches from time 0 through loadChart; if that first
 * reply is empty, it asks again from today's midnight with refreshMode -1 and keeps only the last
 * two dates. Scrolling near the end calls loadMore and pulling down calls refresh; both send
 * loadNewer with lastStime as the anchor, and refreshMode tells the adapter where new items go.
 * Alarm add/delete events flip a match's reminder status in place.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.IdRes;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.DateUtil;
import bili.NetEndListener;
import bili.CalendarReminder;
import bili.ResourceIds5;
import bili.ScheduleListScene;
import bili.SceneCenter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.schedule.ScheduleCourseAdapter;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛事赛程
 */
public class NewLeagueChartFragment extends LeagueContentFragment implements CalendarReminder.Completion, GameEventListener {
    /**
     * 赛事id
     */
    private int leagueId;

    /**
     * Created in onCreateView and unsubscribed in onDestroyView, so the two alarm subscriptions
     * live exactly as long as the view.
     */
    private EventSubscriptions eventRegistry;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    private ScheduleCourseAdapter adapter;
    /**
     * True while a request is in flight; the scroll listener skips loadMore until a callback
     * clears it.
     */
    private boolean loading = false;
    /**
     * Time anchor for loadNewer, in the units of ChartItem.stime: the last item's time when paging
     * and the first item's time when refreshing.
     */
    private long lastStime;
    /**
     * 0 for the first load, -1 for refresh and the midnight retry, 1 for load more; it is passed
     * to adapter.addItems, and any negative value sets the scene's last argument to 1.
     */
    private int refreshMode = 0;
    /**
     * How many distinct dates trimToDays keeps.
     */
    private int maxDays = 2;
    /**
     * True only until the first loadChart reply is handled; that reply alone is never trimmed.
     */
    private boolean firstLoad = false;
    /**
     * Set just before the midnight retry so trimToDays acts on that one reply; trimToDays clears
     * it on entry.
     */
    private boolean trimPending = false;

    /**
     * Null while no view exists, otherwise the RecyclerView in it.
     */
    @Override
    public View getView3() {
        return getView() == null ? null : getView().findViewById(IdRes.recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceIds5.leagueChartLayout, container, false);
        readArguments();
        initViews(view);

        // Both flags are reset before the request so the first reply is treated as the first load.
        firstLoad = true;
        refreshMode = 0;
        // 0 is not negative, so the scene gets time 0 instead of today's midnight.
        loadChart(0L);

        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_ALARM_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ALARM_DEL, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventRegistry.unsubscribeAll();
    }

    /**
     * Keeps the items from the end of the list that cover at most maxDays distinct dates, working
     * backward. Dates [A, A, B, C, C] give C (day 1), C, B (day 2), then A makes day 3 and stops,
     * leaving [B, C, C].
     */
    private void trimToDays(ArrayList<ChartItem> list) {
        if (!trimPending) return;
        trimPending = false;
        // Lists of two items or fewer are kept as they are; null items are skipped and never
        // copied into the result.
        if (list == null || list.size() <= 2) return;

        ArrayList<ChartItem> result = new ArrayList<>(0);
        String prev = "";
        int day = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            ChartItem itemTemp = list.get(i);
            if (null == itemTemp) continue;

            // An item with no leagueDate falls back to its leagueStamp formatted as "MM-dd", so
            // undated items are still grouped by day.
            String tempDateStr = (null != prev && prev.equals(itemTemp.leagueDate)) ? prev : itemTemp.leagueDate;
            if (TextUtils.isEmpty(tempDateStr)) {
                String time = DateUtil.format(itemTemp.leagueStamp, "MM-dd");
                tempDateStr = time;
            }

            if (null != tempDateStr && !tempDateStr.equals(prev)) {
                day++;
            }
            // The item that would open date maxDays + 1 is dropped along with everything before
            // it.
            if (day > maxDays) break;
            prev = tempDateStr;
            result.add(0, itemTemp);
        }
        list.clear();
        list.addAll(result);
    }

    /**
     * Adapter changes must happen on the UI thread, because network callbacks call this; the empty
     * view shows only when the adapter ends up with no items.
     */
    private void updateAdapter(final ArrayList<ChartItem> items, final int refreshMode) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addItems(items, refreshMode);
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns null only for null data; a missing or empty "list" gives an empty list, and null
     * entries are skipped.
     */
    private ArrayList<ChartItem> parseItems(JSONObject data) {
        if (data == null) {
            return null;
        }

        ArrayList<ChartItem> list = new ArrayList<>();
        JSONArray courses = data.optJSONArray("list");
        if (courses != null && courses.length() > 0) {
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.optJSONObject(i);
                if (course != null) {
                    list.add(new ChartItem(course, "1"));
                }
            }
        }
        return list;
    }

    /**
     * A negative stime means from today's midnight: the calendar is cut to 00:00:00.000 local time
     * and turned into seconds.
     */
    private void loadChart(long stime) {
        loading = true;
        LegacyNetScene netSceneCourseList;

        if (stime < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            stime = calendar.getTimeInMillis() / 1000;
        }

        netSceneCourseList = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId(), leagueId + "", "",
                0, stime, 0, refreshMode < 0 ? 1 : 0);
        netSceneCourseList.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errorCode, final int errorType, String errorMsg, JSONObject responseData, Object userData) {
                // Replies that arrive after the fragment is no longer valid are ignored.
                if (isFragmentInvalid()) {
                    return;
                }
                loading = false;
                if (errorCode == 0 && errorType == 0 && responseData != null) {
                    JSONObject data = responseData.optJSONObject("data");
                    if (data != null) {
                        ArrayList<ChartItem> items = parseItems(data);
                        // Only the midnight retry, which runs with firstLoad already false,
                        // reaches trimToDays; trimPending makes later calls no-ops.
                        if (!firstLoad) {
                            trimToDays(items);
                        }
                        updateAdapter(items, refreshMode);
                        if (items == null || items.isEmpty()) {
                            // An empty first reply triggers one retry from today's midnight; an
                            // empty retry simply returns, because firstLoad is already false.
                            if (firstLoad) {
                                firstLoad = false;
                                refreshMode = -1;
                                trimPending = true;
                                loadChart(-1);
                            }
                            return;
                        }
                    }
                }
                // Reached on errors and non-empty replies, which end first-load handling.
                firstLoad = false;
                trimPending = false;
            }
        });
        SceneCenter.getInstance().sendInBackground(netSceneCourseList);
    }

    /**
     * Pages from lastStime using the refreshMode that loadMore or refresh set; unlike loadChart it
     * never trims, and it always stops the pull-to-refresh spinner.
     */
    private void loadNewer() {
        loading = true;
        LegacyNetScene netSceneCourseList;
        netSceneCourseList = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId(), leagueId + "", "",
                0, lastStime, 0, refreshMode < 0 ? 1 : 0);
        netSceneCourseList.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errorCode, final int errorType, String errorMsg, final JSONObject responseData, Object userData) {
                if (isFragmentInvalid()) {
                    return;
                }
                if (errorCode == 0 && errorType == 0 && responseData != null) {
                    JSONObject data = responseData.optJSONObject("data");
                    if (data != null) {
                        ArrayList<ChartItem> items = parseItems(data);
                        updateAdapter(items, refreshMode);
                    }
                }
                loading = false;
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(netSceneCourseList);
    }

    /**
     * getArguments must not be null here; without a "menu_item" entry leagueId stays 0, and the
     * long id is narrowed to int.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        MenuInfo menuInfo = (MenuInfo) bundle.getSerializable("menu_item");
        if (menuInfo != null) {
            leagueId = (int) menuInfo.leagueId;
        }
    }

    private void addScrollListener() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view1, int newState) {
                super.onScrollStateChanged(view1, newState);
                //0代表停止，1代表拖拽滚动,2代表惯性滚动
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view1, int dx, int dy) {
                super.onScrolled(view1, dx, dy);
                //如果正在刷新,加载更多返回
                if (loading) {
                    return;
                }

                // shouldLoadMore is checked on every scroll event, so the loading flag above
                // prevents duplicate requests.
                if (shouldLoadMore()) {
                    loadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(IdRes.recyclerView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The first header is hidden before refresh reloads from the top item.
                adapter.hideFirstHeader();
                refresh();
            }
        });

        addScrollListener();

        emptyView = view.findViewById(IdRes.emptyView);

        adapter = new ScheduleCourseAdapter(getActivity());
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The footer is removed before the check, so when no request follows it stays removed.
     */
    private void loadMore() {
        refreshMode = 1;
        refreshLayout.setRefreshing(false);
        //获取最后一条信息的时间
        ChartItem chartItem = adapter.getLastChartItem();
        adapter.removeLoadingFooter();
        // The anchor is the last item's stime, or the previous anchor when the list is empty. If
        // lastStime is 1000 and the last item's stime is still 1000, the earlier page brought
        // nothing new and no request is sent; while lastStime is 0 a request always goes out.
        long requestTime = (chartItem != null) ? chartItem.stime : lastStime;
        //如果最后一条信息的时间有改变再去加载更多
        if (lastStime != 0 && lastStime == requestTime) {
            return;
        }
        adapter.addLoadingFooter();
        //设置最新请求时间为最后一条信息的时间
        lastStime = requestTime;
        loadNewer();
    }

    /**
     * With an empty adapter lastStime keeps its previous value as the anchor.
     */
    private void refresh() {
        refreshMode = -1;
        refreshLayout.setRefreshing(true);
        ChartItem chartItem = adapter.getFirstChartItem();
        if (chartItem != null) {
            lastStime = chartItem.stime;
        }
        loadNewer();
    }

    /**
     * Loads more when the last visible position is within three of the end: with 20 items,
     * position 17 gives 20 >= 20.
     */
    private boolean shouldLoadMore() {
        //滑动到最后3个时，加载下一页
        return layoutManager.findLastVisibleItemPosition() + 3 >= adapter.getItemCount();
    }

    /**
     * Keeps reminder state in step with alarms: 0 has no reminder and 3 has one, and an item in
     * any other status is left alone.
     */
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ALARM_ADD:
                if (adapter == null) {
                    return;
                }
                if (param instanceof List) {
                    List list = (List) param;
                    if (list.size() > 0) {
                        Object alarm = list.get(0);
                        if (alarm instanceof AlarmItem) {
                            AlarmItem item = (AlarmItem) alarm;
                            // Only alarms of type 1 refer to matches in this list, matched by
                            // f_linkId; an add event uses only the first alarm in its list.
                            if (item.f_alarmType == 1) {
                                ChartItem chartItem = adapter.findItemById(item.f_linkId);
                                if (chartItem == null || chartItem.leagueStatus != 0) {
                                    break;
                                }
                                // The data change is made here, and the notify is posted so it
                                // runs on the UI thread whichever thread delivered the event.
                                chartItem.leagueStatus = 3;
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case ON_STG_ALARM_DEL:
                if (adapter == null) {
                    return;
                }
                if (param instanceof AlarmItem) {
                    AlarmItem item = (AlarmItem) param;
                    if (item.f_alarmType == 1) {
                        ChartItem chartItem = adapter.findItemById(item.f_linkId);
                        if (chartItem == null || chartItem.leagueStatus != 3) {
                            break;
                        }
                        chartItem.leagueStatus = 0;
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Called when the calendar reminder finishes; it asks for calendar permission, and both
     * callbacks are empty, so the answer is not used here.
     */
    @Override
    public void onFinished() {
        GameHelperPermissionHelper.requestCalendarPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onResult(boolean granted) {
            }
        });
    }
}
