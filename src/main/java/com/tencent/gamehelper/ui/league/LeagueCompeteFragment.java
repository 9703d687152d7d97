/*
 * Shows one league's match list in a pull-to-refresh paged list, and keeps a loading, content or
 * error status view in step with network results. onCreateView reads the league id from the
 * arguments, then wires the list, its adapter and the refresh layout. The shared refreshing flag
 * is set by a pull and cleared by each network result, and it decides whether a tip is shown. As a
 * league content page, it hands its list to the sliding panel through getScrollableView.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.DimenRes;
import bili.GameToolsManager;
import bili.IdRes;
import bili.LoadListener;
import bili.StateViewHelper;
import bili.NetEndListener;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.ui.league.leagueview.LeagueSubViewPager;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeagueCompeteFragment extends LeagueContentFragment
{
    private PageListView pageListView;
    /**
     * Stays 0 when the arguments carry no menu info. The adapter receives this value when it is
     * built.
     */
    private int leagueId;
    private TextView tipView;
    private StateViewHelper statusView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from a pull until the next network result, so only results that follow a pull show a
     * tip.
     */
    private boolean refreshing = false;

    private void initMenuArgs(){
        // Requires the arguments to have been set. The league id in the menu info is narrowed to
        // int.
        Bundle args = getArguments();
        MenuInfo menuInfo = (MenuInfo)args.getSerializable("menu_item");
        if(menuInfo != null){
            leagueId = (int)menuInfo.leagueId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceIds5.league_compete_fragment, container, false);
        // Must run before bindContent, because the adapter is constructed with leagueId.
        initMenuArgs();

        bindContent(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getScrollableView(){
        if(getView() == null)
        {
            return null;
        }
        // Returns the list that attachToPanel in the base class registers with the sliding panel.
        // Before the view exists this is null.
        return getView().findViewById(IdRes.league_compete_list);
    }

    /**
     * Returns without wiring anything when the parent or the league page has no view yet. The
     * list, refresh layout and status view then stay unset.
     */
    private void bindContent(View view){
        Fragment parentFragment = getParentFragment();
        if(parentFragment == null || parentFragment.getView() == null){
            return;
        }
        LeagueSubViewPager subViewPager = parentFragment.getView().findViewById(IdRes.league_sub_view_pager);

        // The league page is the parent itself in LeagueActivity, the grandparent under a sub page
        Fragment leagueFragment = parentFragment instanceof LeagueFragment ? parentFragment : parentFragment.getParentFragment();
        if(leagueFragment == null || leagueFragment.getView() == null){
            return;
        }
        // Nested pagers that the horizontal info list has to coordinate with
        ParentViewPager mainViewPager = getActivity().findViewById(IdRes.main_view_pager);
        LeagueParentViewPager leagueViewPager = leagueFragment.getView().findViewById(IdRes.league_view_pager);
        // Handed to the adapter so each row's horizontal info list can coordinate with the main,
        // league and sub pagers, in that order.
        List<ParentViewPager> pagers = new ArrayList<>();
        pagers.add(mainViewPager);
        pagers.add(leagueViewPager);
        pagers.add(subViewPager);
        refreshLayout = view.findViewById(IdRes.league_content_layout);
        refreshLayout.setOnRefreshListener(refreshListener);

        pageListView = view.findViewById(IdRes.league_compete_list);
        pageListView.setActivity(getActivity());
        pageListView.setNetCallback(netCallback);

        LeagueCompeteListAdapter adapter = new LeagueCompeteListAdapter(getActivity(), leagueId);
        adapter.setPagerList(pagers);
        pageListView.bindAdapter(adapter);
        pageListView.setOnItemClickListener(itemClickListener);

        tipView = view.findViewById(IdRes.tip_view);

        View refresh_layout = view.findViewById(IdRes.content_layout);
        // The bottom padding on the content layout comes from a dimension read through the shared
        // tool context.
        refresh_layout.setPadding(0, 0, 0, GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenRes.content_bottom_padding));

        // Starts in the loading state. netCallback later switches it to content or to error.
        statusView = new StateViewHelper(getActivity(), (LinearLayout)view.findViewById(IdRes.content_layout), refreshLayout);
        statusView.showLoading();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Set here so that the result arriving after this pull shows a tip. The load callback
            // then stops the refresh spinner when loading finishes.
            refreshing = true;
            pageListView.setLoadCallback(new LoadListener() {
                @Override
                public void onFinish() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    private NetEndListener netCallback = new NetEndListener()
    {
        @Override
        public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData)
        {
            // Success needs both errCode and retCode to be 0. Any other pair shows the error
            // state.
            if(errCode == 0 && retCode == 0){
                statusView.showContent();
                if(refreshing){
                    showTip(tipView, "(\u3065\uffe3 3\uffe3)\u3065\u5df2\u5237\u65b0\uff01");
                }
            }
            else{
                // The retry button rebinds the whole content against the current view, which
                // creates a new adapter and a new status view.
                statusView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindContent(getView());
                    }
                });
                if(refreshing) {
                    // On failure the tip shows the server message. Concatenating with an empty
                    // string turns a null msg into text instead of throwing.
                    showTip(tipView, msg + "");
                }
            }
            // Cleared after either branch, so a later result that was not started by a pull shows
            // no tip.
            refreshing = false;
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
}
