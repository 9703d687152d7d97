/*
 * Deprecated chart list tab for one league. The league id comes from the "menu_item" argument, and
 * the list is bound to a LeagueChartAdapter built for that league. Network results switch the
 * state helper between loading, content and a retryable error. After a pull-to-refresh, a tip from
 * the parent class's showTip is shown. Chart rows either open through ChartNavigator or post a
 * page-change event, depending on their live status.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.ChartNavigator;
import bili.DimenRes;
import bili.EventCenter;
import bili.GameToolsManager;
import bili.IdRes;
import bili.LoadListener;
import bili.StateViewHelper;
import bili.ResourceIds5;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

@Deprecated
public class LeagueChartFragment extends LeagueContentFragment implements View.OnClickListener {
    /**
     * Stays 0 when the arguments have no menu item. It must be read before initViews, because the
     * adapter is built with it.
     */
    private int leagueId;
    private PageListView pageList;
    private TextView tipView;
    private SwipeRefreshLayout refreshLayout;
    private LeagueChartAdapter adapter;
    private StateViewHelper loadingHelper;
    private boolean refreshing = false;
    /**
     * errCode 0 with retCode 0 is success. Any other result shows the retryable error view.
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int retCode, String errorMsg, JSONObject responseData, Object extra) {
            if (errCode == 0 && retCode == 0) {
                loadingHelper.showContent();
                if (refreshing)
                    showTip(tipView, "(づ￣ 3￣)づ已刷新！");
            } else {
                loadingHelper.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initViews(getView());
                    }
                });

                if (refreshing)
                    showTip(tipView, errorMsg + "");
            }
            // Cleared after every result, so only the result that follows a pull shows the tip.
            refreshing = false;
        }
    };
    /**
     * Marks the next result as a refresh and stops the spinner once the list reports that its load
     * has finished.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshing = true;
            pageList.setLoadCallback(new LoadListener() {

                @Override
                public void onFinish() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    /**
     * Assumes arguments were set, because getArguments is used without a null check. The league id
     * is narrowed to int by the cast.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        MenuInfo menuItem = (MenuInfo) arguments.getSerializable("menu_item");
        if (menuItem != null)
            leagueId = (int) menuItem.leagueId;
    }

    /**
     * Retry passes getView(), which can be null once the view is gone. In that case nothing is
     * rebuilt.
     */
    private void initViews(View view) {
        if (view == null)
            return;

        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        pageList = (PageListView) view.findViewById(IdRes.chartList);
        tipView = (TextView) view.findViewById(IdRes.tipText);
        pageList.setActivity(getActivity());
        pageList.setNetCallback(netListener);
        adapter = new LeagueChartAdapter(getActivity(), leagueId);
        adapter.setOnItemViewClickListener(this);
        pageList.bindAdapter(adapter);

        View loadLavayout = view.findViewById(IdRes.loadingLayout);
        // The bottom padding comes from a dimension resource, read through the global manager's
        // context rather than the fragment's own.
        loadLavayout.setPadding(0, 0, 0, GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenRes.listBottomPadding));

        loadingHelper = new StateViewHelper(getActivity(), (LinearLayout) loadLavayout, refreshLayout);
        loadingHelper.showLoading();
    }

    /**
     * Returns null while the fragment has no view. Otherwise it returns the chart list.
     */
    @Override
    public View getScrollableView() {
        if (getView() == null)
            return null;

        return getView().findViewById(IdRes.chartList);
    }

    /**
     * Only clicks on chart item views tagged with a ChartItem are handled. liveStatus 1 navigates,
     * 0 posts ON_LEAGUE_PAGE_CHANGE with the value 6, and any other status is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.chartItem) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ChartItem) {
                ChartItem item = (ChartItem) tag;
                if (item.liveStatus == 1) {
                    ChartNavigator.navigate(getContext(), item);
                } else if (item.liveStatus == 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_LEAGUE_PAGE_CHANGE, 6);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments runs before initViews so that the adapter gets the league id.
        View view = inflater.inflate(ResourceIds5.fragmentLeagueChart, container, false);
        readArguments();
        initViews(view);

        return view;
    }
}
