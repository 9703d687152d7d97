/*
 * Shows a scrollable list of match schedule entries with three filter tabs (by schedule, by team,
 * by day), pull-to-refresh and automatic paging near the bottom of the list. onCreate sets the
 * initial-load flags and calls requestSchedule. Its response fills the adapter and stores the
 * filter options from "tags", and when the result is empty it sends one follow-up request.
 * Refresh, paging and day selection go through requestSchedulesByTime instead, driven by the
 * shared startTime cursor and the loadType mode. Tab taps toggle selection fragments in one
 * container, and each fragment reports back through a listener interface that resets the filters
 * and requests again. Alarm add and delete events change the status of matching rows in place.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ButtonRegistry;
import bili.CalendarReminder;
import bili.ColorRes2;
import bili.DateUtil;
import bili.DrawableRes2;
import bili.EventSubscriptions;
import bili.EventTracker;
import bili.GameEventListener;
import bili.IdRes;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ResourceIds5;
import bili.ScheduleListScene;
import bili.StringIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo;
import com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three selection fragments' listener interfaces, the calendar reminder completion
 * and the event listener, so each of those callbacks lands here and can reload or update the list.
 */
public class InforScheduleCourseListActivity extends BaseActivity implements View.OnClickListener, CourseScheduleSelectFragment.ScheduleSelectListener,
        CourseTeamSelectFragment.TeamSelectListener, CourseTimeSelectFragment.TimeSelectListener, CalendarReminder.Completion, GameEventListener {

    /**
     * Link behind the title-bar function button. It is overwritten by each successful
     * requestSchedule response that has a data object and is left as is by requestSchedulesByTime;
     * optString gives "" when the key is missing, and openEventUrl ignores that.
     */
    private String eventUrl;
    /**
     * Maps a tab index (0 schedule, 1 team, 2 time) to its fragment, held weakly so that a
     * collected fragment is rebuilt by getOrCreateFragment with its listener set again.
     */
    private SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>(0);

    private ScheduleCourseAdapter adapter;
    private LinearLayoutManager layoutManager;

    private RecyclerView courseList;

    private View emptyView;

    private SwipeRefreshLayout refreshLayout;

    private FrameLayout fragmentContainer;

    private View scheduleTabView;

    private TextView scheduleTabText;

    private View teamTabView;

    private TextView teamTabText;

    private View timeTabView;

    private TextView timeTabText;

    /**
     * Active schedule filter, sent as eids. Each selection handler clears both filter lists first,
     * so at most one of them holds entries afterwards.
     */
    private ArrayList<CourseScheduleinfo> selectedSchedules = new ArrayList<>(0);

    /**
     * Active team filter, sent as tids; onCreate seeds it with the team id passed to launch when
     * that id is positive.
     */
    private ArrayList<CourseTeaminfo> selectedTeams = new ArrayList<>(0);

    /**
     * Filter options parsed from the response's "tags". They stay null until a response carries
     * tags, and each is handed to its selection fragment together with the current selection.
     */
    private ArrayList<CourseScheduleinfo> scheduleSelections;

    private ArrayList<CourseTeaminfo> teamSelections;

    /**
     * Time cursor for requestSchedulesByTime. onDaySelected sets it in seconds, refresh copies the
     * first item's stime into it and loadNextPage the last item's.
     */
    private long startTime;

    /**
     * Request mode, also passed to adapter.addItems: -1 for pull-to-refresh or a follow-up
     * request, 0 for the start or a filter change, 1 for a next page. Any negative value makes the
     * scene's last argument 1.
     */
    private int loadType = 0;

    /**
     * True only from onCreate until the first response arrives. It makes the scene's sixth
     * argument 1 and lets that response set the filter options.
     */
    private boolean initialLoad = false;

    /**
     * Set in onCreate and used up by the first trimToRecentDays call. It is cleared without
     * trimming when the first response already has items or when any request ends outside the
     * empty-retry path.
     */
    private boolean trimPending = false;

    /**
     * Number of distinct days trimToRecentDays keeps, counted from the end of the list.
     */
    private int maxDayCount = 2;

    /**
     * Set by the selection handlers so that an empty result from requestSchedule triggers one
     * extra request with time 0.
     */
    private boolean retryPending = false;

    /**
     * Day chosen in the time panel, in milliseconds as delivered; reset to 0 when a schedule or
     * team filter is chosen.
     */
    private long selectedTime;

    /**
     * Set when a next page would start at the same time as the current cursor, or when a next page
     * returns fewer than 10 items.
     */
    private boolean reachedEnd = false;

    /**
     * Keeps the scroll listener from starting a second page request; cleared at the end of every
     * requestSchedulesByTime response, whether it succeeded or failed.
     */
    private boolean isLoadingMore = false;

    /**
     * Counts pages requested by scrolling since the last reset; scrolling stops asking after 3. It
     * returns to 0 on refresh, on a failed timed request, and on any timed response with data that
     * is not a short next page.
     */
    private int loadMoreCount = 0;

    private EventSubscriptions eventRegistry;

    /**
     * True when the last visible row is within three rows of the end. Example: with 20 items, last
     * visible position 17 gives 17 + 3 >= 20, so paging starts; at position 16 it does not.
     */
    private boolean isNearListEnd() {

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        boolean nearEnd = lastVisibleItemPosition + 3 >= adapter.getItemCount();

        System.out.println("lastVisibleItemPosition:" + lastVisibleItemPosition + " " + nearEnd);

        return  nearEnd;
    }



    /**
     * The listener reads adapter and layoutManager only when a scroll happens, so onCreate can
     * call this before assigning them as long as no scroll arrives first.
     */
    private void setupLoadMore() {


        courseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only one page at a time: isLoadingMore stays true until requestSchedulesByTime's
                // response clears it.
                if (!isLoadingMore) {

                    if (isNearListEnd()) {
                        // Caps automatic paging. Short next pages do not reset the count, so after
                        // three of them scrolling stops loading until a refresh or another timed
                        // request resets it.
                        if (loadMoreCount < 3) {
                            isLoadingMore = true;
                            loadNextPage();
                            loadMoreCount++;
                            // The request is asynchronous, so the footer added here shows while it
                            // runs; the next loadNextPage call removes it before sending the
                            // following page.
                            adapter.addLoadingFooter();
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Moves the cursor to the last listed item's stime and asks for the page from there. If the
     * list has no item, or the last item's time equals the cursor, the cursor does not move and
     * reachedEnd is set, but the request is still sent.
     */
    private void loadNextPage() {
        loadType = 1;
        // Paging shows no pull-to-refresh spinner.
        this.refreshLayout.setRefreshing(false);

        ChartItem lastItem = adapter.getLastChartItem();
        adapter.removeLoadingFooter();
        long nextPageTime = startTime;
        if (lastItem != null) {
            nextPageTime = lastItem.stime;
        }

        if (nextPageTime == startTime) {
            reachedEnd = true;
        }
        startTime = nextPageTime;
        requestSchedulesByTime();
    }

    /**
     * Reloads in mode -1 from the first listed item's time, or from the current cursor when the
     * list is empty, and resets the paging cap so scrolling can load again.
     */
    private void refresh() {
        loadType = -1;
        this.loadMoreCount = 0;
        refreshLayout.setRefreshing(true);
        ChartItem firstItem = adapter.getFirstChartItem();
        if (firstItem != null) {
            startTime = firstItem.stime;
        }

        requestSchedulesByTime();

    }

    /**
     * Builds the panel for a tab index and registers this activity as its listener; any unknown
     * index falls back to the schedule panel.
     */
    private Fragment createFragment(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                CourseScheduleSelectFragment scheduleFragment = new CourseScheduleSelectFragment();
                scheduleFragment.setListener(this);
                fragment = scheduleFragment;
                break;
            case 1:
                CourseTeamSelectFragment teamFragment = new CourseTeamSelectFragment();
                teamFragment.setListener(this);
                fragment = teamFragment;
                break;
            case 2:
                CourseTimeSelectFragment timeFragment = new CourseTimeSelectFragment();
                timeFragment.setListener(this);
                fragment = timeFragment;
                break;
            default:
                CourseScheduleSelectFragment defaultFragment = new CourseScheduleSelectFragment();
                defaultFragment.setListener(this);
                fragment = defaultFragment;
                break;
        }
        return fragment;
    }

    /**
     * A cleared weak reference and a never-cached index both lead to a new fragment, which
     * replaces the cache entry.
     */
    private Fragment getOrCreateFragment(int index) {


        WeakReference<Fragment> reference = fragmentCache.get(index);

        if (reference != null) {
            Fragment fragment = reference.get();
            if (fragment != null) {
                return fragment;
            }
        }

        Fragment createdFragment = createFragment(index);

        WeakReference<Fragment> weakReference = new WeakReference<>(createdFragment);

        fragmentCache.put(index, weakReference);

        return createdFragment;
    }

    /**
     * Toggles a panel. If the requested fragment is already in the container, it is removed and
     * null is returned, which onClick turns into all tabs unselected; otherwise it replaces
     * whatever the container holds and is returned. Both commits allow state loss, so a tap after
     * state has been saved does not throw.
     */
    private Fragment showFragment(int index) {
        Fragment fragment = getOrCreateFragment(index);

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentById(IdRes.fragment_container);

            if (currentFragment != null) {
                // The target is removed in its own transaction, ahead of the replace below. When a
                // different panel is showing, the target is not the one in the container, and the
                // replace swaps the old panel out.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();

                if (currentFragment.equals(fragment)) {
                    return null;
                }
            }

            transaction.replace(IdRes.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        }

        return fragment;

    }

    /**
     * Closes a panel after its fragment has reported back; nothing is committed when the container
     * is empty.
     */
    private void removeFragment(int index) {
        Fragment targetFragment = getOrCreateFragment(index);

        if (targetFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(IdRes.fragment_container);
            if (currentFragment != null) {
                fragmentManager.beginTransaction()
                        .remove(targetFragment)
                        .commitAllowingStateLoss();
            }

        }

    }


    /**
     * Highlights the tab for index 0, 1 or 2 with the cb colour and an up arrow and greys the
     * other two with down arrows. Any other index, such as the -1 callers pass, greys all three.
     */
    private void updateTabs(int selectedIndex) {
        if (selectedIndex == 0) {
            scheduleTabText.setTextColor(getResources().getColor(ColorRes2.cb));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_up), null);
            teamTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            timeTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
        } else if (selectedIndex == 1) {
            scheduleTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            teamTabText.setTextColor(getResources().getColor(ColorRes2.cb));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_up), null);
            timeTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
        } else if (selectedIndex == 2) {
            scheduleTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            teamTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            timeTabText.setTextColor(getResources().getColor(ColorRes2.cb));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_up), null);

        } else {
            scheduleTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            teamTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
            timeTabText.setTextColor(getResources().getColor(ColorRes2.app_text_gray));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes2.home_itemlist_info_arrow_down), null);
        }
    }

    /**
     * Returns null for null data, otherwise a list that is empty when "list" is missing or empty.
     * Entries that aren't JSON objects are skipped, and each item is built with the "1" argument.
     */
    private ArrayList<ChartItem> parseChartItems(JSONObject data) {

        if (data != null) {
            ArrayList<ChartItem> items = new ArrayList<>();
            JSONArray dataArray = data.optJSONArray("list");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonItem = dataArray.optJSONObject(i);
                    if (jsonItem != null) {
                        ChartItem item = new ChartItem(jsonItem, "1");
                        items.add(item);
                    }
                }
            }
            return items;
        }
        return null;

    }

    /**
     * Keeps only the items at the end of the list that fall within the last maxDayCount distinct
     * days. It walks backwards and inserts at the front, so order is kept. It runs at most once
     * per trimPending, and lists of two or fewer items are left untouched. Example with days
     * A,A,B,C,C: C counts 1, B counts 2, A counts 3 and stops the loop, leaving B,C,C.
     */
    private void trimToRecentDays(ArrayList<ChartItem> items) {
        if (!trimPending) {
            return;
        }

        // Cleared before the null and size checks, so a null or short list also uses up the single
        // trim.
        trimPending = false;

        if (items == null) {
            return;
        }

        if (items.size() <= 2) {
            return;
        }

        ArrayList<ChartItem> keptItems = new ArrayList<>(0);

        String currentDay = "";

        int currentDayIndex = 0;

        for (int i = items.size() - 1; i >= 0; i--) {
            ChartItem currentItem = items.get(i);
            if (currentItem != null) {
                String day;
                // A day is counted each time the label changes between neighbouring items, so a
                // day that reappears after another day is counted again.
                if (currentDay != null && currentDay.equals(currentItem.leagueDate)) {
                    day = currentDay;
                } else {
                    day = currentItem.leagueDate;
                }

                // Items without a leagueDate are grouped by their leagueStamp formatted with the
                // "MM-dd" pattern.
                if (TextUtils.isEmpty(day)) {
                    day = DateUtil.format(currentItem.leagueStamp, "MM-dd");
                }

                if (day != null && !day.equals(currentDay)) {
                    currentDayIndex++;
                }

                if (currentDayIndex > maxDayCount) {
                    break;
                }
                keptItems.add(0, currentItem);
                currentDay = day;

            }
        }

        // The caller's list is changed in place, which is how the trimmed items reach updateList.
        items.clear();
        items.addAll(keptItems);


    }

    /**
     * Hands the parsed items, possibly null, and the mode to the adapter on the UI thread. It then
     * shows the empty view only when the adapter has no rows at all.
     */
    private void updateList(ArrayList<ChartItem> items, int loadType) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addItems(items, loadType);
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A negative scTime means local midnight today, converted to seconds; 0 and positive values
     * are sent as given. The response may start one more request. After an empty initial load it
     * retries from today's midnight in mode -1 with initialLoad cleared. After an empty result
     * with retryPending set, it retries with time 0 in mode -1.
     */
    private void requestSchedule(long scTime) {
        if (scTime < 0) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, 0);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            scTime = c.getTimeInMillis() / 1000;
        }

        String eids = buildScheduleIds();
        String tids = buildTeamIds();

        // The sixth argument is 1 only for the first request from onCreate; the last argument is 1
        // for negative modes.
        LegacyNetScene scene = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId(), eids, tids, 0L, scTime, initialLoad ? 1 : 0, loadType < 0 ? 1 : 0);

        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int responseType, int networkError, String errorMessage, JSONObject responseData, Object requestData) {
                if (responseType == 0 && networkError == 0) {
                    if (responseData != null) {
                        JSONObject data = responseData.optJSONObject("data");
                        if (data != null) {
                            ArrayList<ChartItem> items = parseChartItems(data);
                            JSONObject tags = data.optJSONObject("tags");
                            eventUrl = data.optString("eventUrl");
                            // Filter options are taken on this path only during the initial load;
                            // later requestSchedule responses leave them unchanged.
                            if (initialLoad) {
                                if (tags != null) {
                                    InforScheduleCourseListActivity.this.scheduleSelections =
                                            CourseScheduleinfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                                    InforScheduleCourseListActivity.this.teamSelections =
                                            CourseTeaminfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                                }
                            }
                            // Trimming needs initialLoad to be off. This is how the fallback
                            // request sent after an empty initial load gets trimmed while
                            // trimPending is still set.
                            if (!initialLoad) {
                                trimToRecentDays(items);
                            }
                            updateList(items, loadType);
                            // Each retry clears its own flag before sending, so each flag allows
                            // at most one extra request. The early return skips the resets below,
                            // so the trim flag survives until the fallback response.
                            if (items == null || items.isEmpty()) {
                                if (initialLoad) {
                                    initialLoad = false;
                                    loadType = -1;
                                    requestSchedule(-1L);
                                } else if (retryPending) {
                                    retryPending = false;
                                    loadType = -1;
                                    requestSchedule(0L);
                                }
                                return;
                            }
                        }
                    }
                }
                // Reached on failure, on missing data or on a non-empty result. It ends the
                // initial phase and drops any pending retry and trim.
                initialLoad = false;
                retryPending = false;
                trimPending = false;
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Fetches from startTime with the sixth argument fixed at 0; used for refresh, paging and day
     * selection. Its response updates the filter options whenever tags are present, and it never
     * retries.
     */
    private void requestSchedulesByTime() {
        String eids = buildScheduleIds();
        String tids = buildTeamIds();
        LegacyNetScene scene = new ScheduleListScene(
                AccountMgr.getInstance().getCurrentSubGameId(), eids, tids, 0L, startTime, 0, loadType < 0 ? 1 : 0);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int responseType, int networkError, String errorMessage, JSONObject responseData, Object requestData) {
                if (responseType == 0 && networkError == 0) {
                    if (responseData != null) {
                        JSONObject data = responseData.optJSONObject("data");
                        if (data != null) {
                            ArrayList<ChartItem> chartItems = parseChartItems(data);
                            // A next page shorter than 10 items marks the end and leaves
                            // loadMoreCount as is, while any other response with data resets the
                            // paging cap. Example: a next page of 4 items sets reachedEnd, but a
                            // refresh returning 4 items resets loadMoreCount to 0.
                            if (loadType > 0 && (chartItems == null || chartItems.size() < 10)) {
                                reachedEnd = true;
                            } else {
                                loadMoreCount = 0;
                            }
                            JSONObject tags = data.optJSONObject("tags");
                            if (tags != null) {
                                InforScheduleCourseListActivity.this.scheduleSelections =
                                        CourseScheduleinfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                                InforScheduleCourseListActivity.this.teamSelections =
                                        CourseTeaminfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                            }
                            updateList(chartItems, loadType);
                        }
                    }
                } else {
                    loadMoreCount = 0;
                }
                // Cleared whether or not the request succeeded, so scrolling can trigger the next
                // page. The spinner is stopped through runOnUiThread, like the list update.
                isLoadingMore = false;
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Joins the eid values of the selected schedules with commas, skipping null entries and ids
     * below 1, and gives "" when nothing qualifies. Example: eids 3, 0 and 7 give "3,7".
     */
    private String buildScheduleIds() {
        StringBuilder eids = new StringBuilder("");
        if (selectedSchedules != null && selectedSchedules.size() > 0) {
            for (CourseScheduleinfo info : selectedSchedules) {
                if (info != null && info.eid >= 1) {
                    if (eids.length() > 0) {
                        eids.append(",");
                    }
                    eids.append(info.eid);
                }
            }
        }
        return eids.toString();
    }

    /**
     * Joins the team clubid values the same way; clubids 12 and 5 give "12,5".
     */
    private String buildTeamIds() {
        StringBuilder tids = new StringBuilder("");
        if (selectedTeams != null && selectedTeams.size() > 0) {
            for (CourseTeaminfo info : selectedTeams) {
                if (info != null && info.clubid >= 1) {
                    if (tids.length() > 0) {
                        tids.append(",");
                    }
                    tids.append(info.clubid);
                }
            }
        }
        return tids.toString();
    }


    /**
     * Schedule and team taps give the panel the options from the last response and the current
     * selection list. A null return from showFragment means the panel was closed, so no tab stays
     * highlighted. The function button opens eventUrl.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.schedule_tab) {
            Fragment fragment = showFragment(0);
            if (fragment instanceof CourseScheduleSelectFragment) {
                CourseScheduleSelectFragment scheduleSelectFragment = (CourseScheduleSelectFragment) fragment;
                scheduleSelectFragment.setData(scheduleSelections, selectedSchedules);
            }

            if (fragment == null) {
                updateTabs(-1);
            } else {
                updateTabs(0);
            }

        } else if (view.getId() == IdRes.team_tab) {
            Fragment fragment = showFragment(1);
            if (fragment instanceof CourseTeamSelectFragment) {
                CourseTeamSelectFragment teamSelectFragment = (CourseTeamSelectFragment) fragment;
                teamSelectFragment.setData(teamSelections, selectedTeams);
            }

            if (fragment == null) {
                updateTabs(-1);
            } else {
                updateTabs(1);
            }

        } else if (view.getId() == IdRes.time_tab) {
            Fragment fragment = showFragment(2);
            if (fragment == null) {
                updateTabs(-1);
            } else {
                updateTabs(2);
            }

        } else if (view.getId() == IdRes.function) {
            openEventUrl(eventUrl);
        }
    }

    /**
     * Wires views and listeners and seeds a team filter from the launch extra. It then sends the
     * first request with initialLoad and trimPending set and mode 0, starting from local midnight
     * today. Alarm add and delete events are subscribed here and released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds5.activity_infor_schedule);
        setTitle("赛程");
        if (getFunctionView() != null) {
            getFunctionView().setVisibility(View.VISIBLE);
            getFunctionView().setOnClickListener(this);
            getFunctionView().setText(getResources().getString(StringIds.bifrost));
        }
        // An id of 0 or below means no team was passed, and the team filter stays empty.
        long teamId = getIntent().getLongExtra("schedule_select_team_id", 0L);
        if (teamId > 0) {
            CourseTeaminfo info = new CourseTeaminfo();
            info.clubid = teamId;
            selectedTeams.add(info);
        }
        courseList = (RecyclerView) findViewById(IdRes.course_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.refresh_schedule);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides the adapter's first header before reloading.
                adapter.hideFirstHeader();
                refresh();
            }
        });
        fragmentContainer = (FrameLayout) findViewById(IdRes.fragment_container);
        scheduleTabView = findViewById(IdRes.schedule_tab);
        scheduleTabView.setOnClickListener(this);
        scheduleTabText = (TextView) findViewById(IdRes.schedule_tab_name);
        teamTabView = findViewById(IdRes.team_tab);
        teamTabView.setOnClickListener(this);
        teamTabText = (TextView) findViewById(IdRes.team_tab_name);
        timeTabView = findViewById(IdRes.time_tab);
        timeTabView.setOnClickListener(this);
        timeTabText = (TextView) findViewById(IdRes.time_tab_name);
        setupLoadMore();
        emptyView = findViewById(IdRes.empty_view);
        adapter = new ScheduleCourseAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        courseList.setLayoutManager(layoutManager);
        courseList.setAdapter(adapter);
        adapter.setListener(this);
        // These three values must be set before requestSchedule, which reads them when building
        // the scene and again in its callback.
        initialLoad = true;
        trimPending = true;
        loadType = 0;
        requestSchedule(-1L);

        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_ALARM_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ALARM_DEL, this);

        EventTracker.report("25015", "700");
    }

    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. Passing
     * 0 for teamId opens the screen without a team filter.
     */
    public static void launch(Context context, long teamId) {
        if (context != null) {
            Intent intent = new Intent(context, InforScheduleCourseListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("schedule_select_team_id", teamId);
            context.startActivity(intent);
        }
    }

    /**
     * Called through CalendarReminder.Completion; follows up by asking for calendar permission.
     */
    @Override
    public void onFinished() {
        requestPermission();
    }

    private void requestPermission() {
        GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
            }

            @Override
            public void onGranted() {
            }
        });
    }

    /**
     * Team panel result. It closes the panel, replaces both filters with the chosen teams and
     * requests with time 0 in mode 0, allowing one retry if the result is empty.
     */
    @Override
    public void onSelected(ArrayList<CourseTeaminfo> teams) {
        removeFragment(1);
        updateTabs(-1);
        selectedTime = 0;
        selectedTeams.clear();
        selectedSchedules.clear();
        if (teams != null) {
            selectedTeams.addAll(teams);
        }
        loadType = 0;
        retryPending = true;
        requestSchedule(0L);
    }

    /**
     * Counterpart of onSelected for the schedule panel, with the chosen schedules as the only
     * filter.
     */
    @Override
    public void onSchedulesSelected(ArrayList<CourseScheduleinfo> schedules) {
        removeFragment(0);
        updateTabs(-1);
        selectedTime = 0;
        selectedTeams.clear();
        selectedSchedules.clear();
        if (schedules != null) {
            selectedSchedules.addAll(schedules);
        }
        loadType = 0;
        retryPending = true;
        requestSchedule(0L);
    }

    /**
     * Closes the time panel without changing the filters or reloading.
     */
    @Override
    public void onConfirm() {
        removeFragment(2);
        updateTabs(-1);
    }

    /**
     * Converts the chosen time to local midnight of that day and sets the cursor one second past
     * it. Example: an afternoon time becomes 00:00:00.001, dividing by 1000 drops the millisecond,
     * and +1 gives 00:00:01 of that day in seconds. The filters are then cleared and the list
     * reloads through requestSchedulesByTime.
     */
    @Override
    public void onDaySelected(long time) {

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 1);

        startTime = c.getTimeInMillis() / 1000 + 1;

        removeFragment(2);
        updateTabs(-1);
        this.selectedTime = time;
        this.selectedTeams.clear();
        this.selectedSchedules.clear();
        // Mode 0 means the response resets loadMoreCount rather than marking an end.
        loadType = 0;
        retryPending = true;
        requestSchedulesByTime();
    }

    /**
     * 跳转url
     */
    private void openEventUrl(String eventUrl) {
        // An empty or missing link does nothing. Otherwise the link becomes a HomePageFunction of
        // type 10003, named with the function button's text and with "isBack" set to true in its
        // params, and is opened through ButtonRegistry from its JSON form.
        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }
        HomePageFunction item = new HomePageFunction();
        item.type = 10003;
        item.uri = eventUrl;
        item.name = getResources().getString(StringIds.bifrost);
        item.cache = 0;
        try {
            if (item.param == null) {
                item.param = new JSONObject();
            }
            item.param.put("isBack", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ButtonRegistry.open(this, item.getJson());
    }

    /**
     * Keeps row states in step with alarms of type 1, matched through the adapter by f_linkId. An
     * add event is expected to carry a list, and only its first element is read; a matching row
     * moves from status 0 to 3, and the redraw is posted only when isActivityResumed() returns
     * false. A delete event is expected to carry a single alarm; a matching row moves from 3 back
     * to 0, and a redraw is always posted.
     */
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ALARM_ADD:
                if (param instanceof java.util.List) {
                    java.util.List<?> alarmList = (java.util.List<?>) param;
                    if (alarmList.size() > 0) {
                        Object first = alarmList.get(0);
                        if (first instanceof com.tencent.gamehelper.model.AlarmItem) {
                            com.tencent.gamehelper.model.AlarmItem alarmItem = (com.tencent.gamehelper.model.AlarmItem) first;
                            if (alarmItem.f_alarmType == 1) {
                                ChartItem chartItem = adapter.findItemById(alarmItem.f_linkId);
                                if (chartItem != null && chartItem.leagueStatus == 0) {
                                    chartItem.leagueStatus = 3;
                                    if (!isActivityResumed()) {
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
                    }
                }
                break;
            case ON_STG_ALARM_DEL:
                if (param instanceof com.tencent.gamehelper.model.AlarmItem) {
                    com.tencent.gamehelper.model.AlarmItem alarmItem2 = (com.tencent.gamehelper.model.AlarmItem) param;
                    if (alarmItem2.f_alarmType == 1) {
                        ChartItem chartItem2 = adapter.findItemById(alarmItem2.f_linkId);
                        if (chartItem2 != null && chartItem2.leagueStatus == 3) {
                            chartItem2.leagueStatus = 0;
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Releases the two alarm subscriptions made in onCreate before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        eventRegistry.unsubscribeAll();
        super.onDestroy();
    }
}
