/*
 * Shows standings split by group, one ViewPager page per group, with tabs titled by group name.
 * loadData parses data.list of the cached League into ScoreNav entries and refreshes the pager and
 * its indicator; each page is a LeagueScoreFragment that gets its ScoreNav through its arguments.
 * Fetching, storing and the state view work as in the single-list standings. A pull-to-refresh
 * starts only when the current page's list is at its top: getScrollableView asks the current page
 * fragment for its view and keeps it in listView, which the scroll checker reads.
 */
package com.tencent.gamehelper.ui.league;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.DimenIds;
import bili.ErrorReporter;
import bili.GameToolsManager;
import bili.IdRes;
import bili.LeagueScoreNetScene;
import bili.NetEndListener;
import bili.ResourceIds5;
import bili.SceneCenter;
import bili.StateViewHelper;
import bili.StyleableIds;

import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreNav;
import com.tencent.gamehelper.view.ChildViewPager;
import com.tencent.gamehelper.view.CustomSwipeRefreshLayout;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分榜，分组显示
 */
public class LeagueScoreNavFragment extends LeagueContentFragment {
    private ScorePagerAdapter pagerAdapter;
    /**
     * Groups shared with the pager adapter, which takes its page count, titles and page arguments
     * from it.
     */
    private List<ScoreNav> navList = new ArrayList<>();

    /**
     * Null until getScrollableView finds a ListView; while null the scroll checker reports that
     * nothing can scroll up.
     */
    private ListView listView;

    private boolean manualRefresh = false;

    private ChildViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private StateViewHelper stateView;
    private TextView tipView;

    /**
     * Parse errors are dropped silently, so navList keeps whatever entries were built before the
     * failure.
     */
    private void loadData(boolean isRefreshNet) {
        MenuInfo menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return;
        }
        League league = LeagueManager.getInstance().getLeagueItem(menuInfo.gameId, menuInfo.leagueId, menuInfo.type);
        if (isRefreshNet) {
            requestScores(menuInfo);
        }

        if (league == null) {
            return;
        }

        String jsonStr = league.f_leagueInfo;
        List<ScoreNav> temp = new ArrayList<>();
        try {
            JSONObject dataInfo = new JSONObject(jsonStr);
            JSONArray list = dataInfo.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject info = list.getJSONObject(i);
                ScoreNav scoreNav = new ScoreNav(info);
                temp.add(scoreNav);
            }

        } catch (Exception ex) {
        }

        navList.clear();
        navList.addAll(temp);

        // On the first call from onCreateView pagerAdapter is still null, so nothing is notified;
        // the pager reads navList when initViews sets its adapter.
        if (getActivity() != null) {
            if (pagerAdapter != null && viewPager.getAdapter() != null) {
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.notifyDataSetChanged();
            }
        }
    }

    private void initViews(View contentView) {
        swipeRefreshLayout = (CustomSwipeRefreshLayout) contentView.findViewById(IdRes.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setChildScrollChecker(new CustomSwipeRefreshLayout.ChildScrollChecker() {
            @Override
            public boolean canScrollUp() {
                if (listView == null) {
                    return false;
                }
                return listView.getFirstVisiblePosition() > 0 ||
                        listView.getChildAt(0) == null ||
                        listView.getChildAt(0).getTop() < 0;
            }
        });

        viewPager = (ChildViewPager) contentView.findViewById(IdRes.viewPager);
        tabIndicator = (TabPageIndicator) contentView.findViewById(IdRes.tabIndicator);
        tabIndicator.setTabStyle(StyleableIds.leagueTabStyle);
        // The child fragment manager makes the group pages children of this fragment.
        pagerAdapter = new ScorePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        tipView = contentView.findViewById(IdRes.tipView);

        View stateView = contentView.findViewById(IdRes.stateContainer);
        int padding = GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenIds.bottomPadding);
        stateView.setPadding(0, 0, 0, padding);

        this.stateView = new StateViewHelper(getActivity(), (LinearLayout) stateView, swipeRefreshLayout);
        this.stateView.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same order as the single-list version: cached data is loaded into navList before the
        // views exist, then initViews builds the pager on it.
        View contentView = inflater.inflate(ResourceIds5.fragmentLeagueScoreNav, null);
        loadData(true);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void requestScores(MenuInfo menuInfo) {
        // menuInfo rides along as the scene's object and comes back in onNetEnd, where its ids key
        // the stored League.
        LegacyNetScene netScene = new LeagueScoreNetScene(menuInfo.gameId, (int)menuInfo.leagueId);
        netScene.setCallback(netCallback);
        netScene.setObject(menuInfo);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * On success the stored League is rebuilt and loadData runs on the UI thread, and the spinner
     * stops; a second runnable then switches the state view and shows a tip after a manual pull.
     * On failure only the second runnable runs, with a retry that calls loadData(true).
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errType, final String errMsg, JSONObject jsonObject, Object object) {
            if (errCode == 0 && errType == 0) {
                MenuInfo menuInfo = (MenuInfo)object;
                League league = new League();
                league.f_gameId = menuInfo.gameId;
                league.f_leagueId = menuInfo.leagueId;
                league.f_type = menuInfo.type;
                league.f_leagueInfo = jsonObject.toString();
                LeagueStorage.getInstance().addOrUpdate(league);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData(false);
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errType == 0) {
                            stateView.showContent();
                            if (manualRefresh) {
                                showTip(tipView, "(づ￣ 3￣)づ已刷新！");
                            }
                        } else {
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(true);
                                }
                            });
                            if (manualRefresh) {
                                showTip(tipView, "" + errMsg);
                            }
                        }
                        // Cleared so a request not started by a pull shows no tip.
                        manualRefresh = false;
                    }
                });
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            MenuInfo menuInfo = getMenuInfo();
            if (menuInfo != null) {
                requestScores(menuInfo);
            }
            // Read later by the callback on the UI thread to decide whether to show a tip.
            manualRefresh = true;
        }
    };

    /**
     * Set from getScrollableView with the current page's list. Read by the scroll checker.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getScrollableView() {
        if (getView() == null || pagerAdapter == null || navList.size() == 0) {
            return null;
        }
        ErrorReporter.report("findScrollableView", "" + navList.size());
        int index = viewPager.getCurrentItem();
        // instantiateItem returns the fragment already held for this index or makes one through
        // getItem; the cast holds because getItem only makes LeagueScoreFragment pages.
        LeagueScoreFragment fragment = (LeagueScoreFragment)pagerAdapter.instantiateItem(viewPager, index);
        if (fragment == null) {
            return null;
        }

        View v = fragment.getScrollableView();
        // Only a ListView is kept, since the scroll checker calls ListView methods on it.
        if (v != null && (v instanceof ListView)) {
            setListView((ListView) v);
        }
        return v;
    }

    class ScorePagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        /**
         * Last fragment made for each position; an entry is replaced whenever getItem cannot reuse
         * it.
         */
        private Map<Integer, LeagueScoreFragment> fragments = new HashMap<>();

        @SuppressLint("UseSparseArrays")
        public ScorePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException from the base finishUpdate is caught and printed, so a
            // failing page transaction does not end the app.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {
            return navList.size();
        }

        @Override
        public Fragment getItem(int position) {
            LeagueScoreFragment fragment = null;
            // The argument check compares references, so once loadData fills navList with new
            // ScoreNav objects every position gets a new fragment even if the group data is the
            // same.
            if (fragments.containsKey(position)) {
                fragment = fragments.get(position);
            }
            // A cached instance is reused only while it is not added, since one instance cannot be
            // added twice, and only while it still holds this position's current group. Otherwise
            // a new one is made and replaces it in the map.
            if (fragment == null || fragment.isAdded()
                    || fragment.getArguments().getSerializable("LEAGUE_SCORE") != navList.get(position)) {
                fragment = new LeagueScoreFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("LEAGUE_SCORE", (Serializable) navList.get(position));
                fragment.setArguments(bundle);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return navList.get(position).gname;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so the
            // ViewPager rebuilds them through getItem and they pick up the new groups.
            return POSITION_NONE;
        }
    }
}
