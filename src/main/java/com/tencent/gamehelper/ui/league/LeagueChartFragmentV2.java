/*
 * Deprecated second version of the chart tab. It uses a two-way paging list inside a
 * RefreshableView, and pulling down loads the previous page. initViews collects the enclosing
 * ViewPagers and gives them to the adapter: first the activity's main pager, then the pagers of
 * the parent fragments, working outward until a LeagueFragment is reached. The adapter reports
 * reminder completion back through onFinished, which asks for calendar permission. The adapter's
 * events are unregistered when the view is destroyed.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import bili.NetEndListener;
import bili.CalendarReminder;
import bili.ChartNavigator;
import bili.DimenRes;
import bili.GameToolsManager;
import bili.IdRes;
import bili.LoadFinishCallback;
import bili.StateViewHelper;
import bili.ResourceIds5;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.RefreshableView;
import com.tencent.gamehelper.view.pagerlistview.TwinPageListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class LeagueChartFragmentV2 extends LeagueContentFragment implements View.OnClickListener, CalendarReminder.Completion {
    private int leagueId;
    private TwinPageListView pageList;
    private RefreshableView refreshView;
    private LeagueChartListAdapterV2 adapter;
    private StateViewHelper loadingHelper;
    /**
     * Success here is both values being 0. There is no refresh flag or tip, unlike the older chart
     * fragment.
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(int action, int errorCode, String errorMsg, JSONObject responseData, Object extra) {
            if (action == 0 && errorCode == 0) {
                loadingHelper.showContent();
            } else {
                loadingHelper.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initViews(getView());
                    }
                });
            }
        }
    };
    /**
     * Pulling down loads the page before the current one, and the refresh indicator closes once
     * that load has finished.
     */
    private RefreshableView.RefreshListener refreshListener = new RefreshableView.RefreshListener() {
        @Override
        public void onRefresh() {
            pageList.loadPrevious(new LoadFinishCallback() {
                @Override
                public void onLoadFinished() {
                    refreshView.completeRefresh();
                }
            });
        }
    };

    /**
     * Called by the adapter through setPermissionCallback. Both permission callbacks are empty, so
     * only the request itself has any effect.
     */
    @Override
    public void onFinished() {
        GameHelperPermissionHelper.requestCalendarPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {


            }

            @Override
            public void onResult(boolean success) {

            }
        });
    }

    private void initViews(View view) {
        if (view == null)
            return;

        // The order is the main pager first, then the parent fragments' pagers from innermost to
        // outermost.
        List<ParentViewPager> viewpagers = new ArrayList<>();

        viewpagers.add((ParentViewPager) getActivity().findViewById(IdRes.mainViewPager));

        Fragment fragment = getParentFragment();

        // collect the pagers of all enclosing fragments up to the league page
        while (fragment != null && fragment.getView() != null) {
            ParentViewPager parentViewPager;
            if (fragment instanceof LeagueFragment) {
                parentViewPager = (ParentViewPager) fragment.getView().findViewById(IdRes.leagueViewPager);
                fragment = null;
            } else {
                parentViewPager = (ParentViewPager) fragment.getView().findViewById(IdRes.subViewPager);
                fragment = fragment.getParentFragment();
            }

            viewpagers.add(parentViewPager);
        }

        refreshView = (RefreshableView) view.findViewById(IdRes.refreshableView);
        refreshView.setRefreshListener(refreshListener, 0);

        pageList = (TwinPageListView) view.findViewById(IdRes.chartList);
        pageList.setActivity(getActivity());
        pageList.setNetCallback(netListener);
        adapter = new LeagueChartListAdapterV2(getActivity(), leagueId);
        adapter.setParentViewPagers(viewpagers);
        adapter.setOnItemViewClickListener(this);
        adapter.setPermissionCallback(this);
        pageList.bindAdapter(adapter);

        View loadLavayout = view.findViewById(IdRes.loadingLayout);
        loadLavayout.setPadding(0, 0, 0, GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenRes.listBottomPadding));

        loadingHelper = new StateViewHelper(getActivity(), (LinearLayout) loadLavayout, refreshView);
        loadingHelper.showLoading();
    }

    /**
     * Assumes arguments were set. Without a menu item, leagueId stays 0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        MenuInfo menuItem = (MenuInfo) arguments.getSerializable("menu_item");
        if (menuItem != null)
            leagueId = (int) menuItem.leagueId;
    }

    @Override
    public View getScrollableView() {
        if (getView() == null)
            return null;

        return getView().findViewById(IdRes.chartList);
    }

    /**
     * Items with leagueStatus 1 go through ChartNavigator. Any other status opens the schedule
     * detail screen, but only when GameManager.isCFIP() is true; otherwise the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.chartItemLayout) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ChartItem) {
                ChartItem item = (ChartItem) tag;
                if (item.leagueStatus == 1) {
                    ChartNavigator.navigate(getContext(), item);
                } else {
                    if (GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.launch(getContext(), item.mId,
                                item.leagueName, item.leagueStatus);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds5.fragmentLeagueChart, container, false);

        readArguments();
        initViews(view);

        return view;
    }

    /**
     * Unregisters the adapter's events before the view is torn down. The adapter is null only if
     * onCreateView never completed initViews.
     */
    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.unregisterEvents();
        }
        super.onDestroyView();
    }
}
