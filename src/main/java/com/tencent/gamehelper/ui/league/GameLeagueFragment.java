/*
 * Fragment for the year's league list. initViews binds a LeagueAdapter to a paging list and passes
 * load results to a state helper that switches between loading, content and error views. A
 * pull-to-refresh sets the refreshing flag. The next network result then shows a short tip that
 * animates in and out, and the flag is cleared. Tapping a row or one of its tagged child views
 * opens LeagueActivity with the chosen item, a button id and the title.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.AnimRes;
import bili.IdRes;
import bili.LeagueAdapter;
import bili.LoadListener;
import bili.StateViewHelper;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

public class GameLeagueFragment extends BaseContentFragment implements View.OnClickListener {
    private PageListView pageList;
    private LeagueAdapter listAdapter;
    private StateViewHelper loadingHelper;
    private TextView tipView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set by the pull-to-refresh listener and cleared after every network result, so only the
     * first result after a pull shows a tip.
     */
    private boolean refreshing = false;

    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int retCode, String errorMsg, JSONObject responseData, Object extra) {
            // Only errCode 0 with retCode 0 counts as success. Anything else shows the error
            // view.
            if (errCode == 0 && retCode == 0) {
                loadingHelper.showContent();
                if (refreshing)
                    showTempMessage(tipView, "(づ￣ 3￣)づ已刷新！");
            } else {
                loadingHelper.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry rebuilds the whole list through initViews: a new adapter, new
                        // listeners and a new state helper, starting in the loading state.
                        initViews(getView());
                    }
                });

                if (refreshing)
                    showTempMessage(tipView, errorMsg + "");
            }
            refreshing = false;
        }
    };
    /**
     * The row item comes from the adapter at the clicked position. Its own buttonId goes into the
     * intent, unlike onClick, which uses the clicked view's id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseAdapter baseAdapter = (BaseAdapter) parent.getAdapter();
            LeagueItem leagueItem = (LeagueItem) baseAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), LeagueActivity.class);
            intent.putExtra("league_item", leagueItem);
            intent.putExtra("button_id", leagueItem.buttonId);
            intent.putExtra("league_title", leagueItem.title);
            startActivity(intent);
        }
    };
    /**
     * Only marks the refresh and installs a load callback that stops the spinner when the list
     * reports it has finished loading.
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
     * Adapter child views carry their LeagueItem as a tag, and the clicked view's id is passed as
     * button_id. Views without such a tag fall through to the back button check.
     */
    @Override
    public void onClick(View v) {
        Object value = v.getTag();
        if (value != null && value instanceof LeagueItem) {
            LeagueItem leagueItem = (LeagueItem) value;
            int id = v.getId();

            Intent intent = new Intent(getActivity(), LeagueActivity.class);
            intent.putExtra("league_item", leagueItem);
            intent.putExtra("button_id", id);
            intent.putExtra("league_title", leagueItem.title);
            getActivity().startActivity(intent);
            return;
        }

        if (v.getId() == IdRes.backButton) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds5.fragmentGameLeague, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Public and called both from onCreateView and from the error retry. Each call replaces the
     * adapter, the listeners and the state helper, and shows the loading view.
     */
    public void initViews(View view) {
        //title
        TextView title = (TextView) view.findViewById(IdRes.titleText);
        title.setText("全年赛事");

        pageList = (PageListView) view.findViewById(IdRes.leagueList);
        pageList.setActivity(getActivity());
        listAdapter = new LeagueAdapter(getActivity());
        listAdapter.setOnItemViewClickListener(this);
        pageList.bindAdapter(listAdapter);
        pageList.setOnItemClickListener(itemClickListener);
        pageList.setNetCallback(netListener);
        tipView = (TextView) view.findViewById(IdRes.tipText);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        View goBackLayout = view.findViewById(IdRes.backButton);
        goBackLayout.setOnClickListener(this);
        View loadLavayout = view.findViewById(IdRes.loadingLayout);
        loadingHelper = new StateViewHelper(getActivity(), (LinearLayout) loadLavayout, refreshLayout);
        loadingHelper.showLoading();
    }

    /**
     * Shows a tip for about 2.5 s. The enter animation runs for 500 ms, then the exit animation
     * waits 1500 ms and runs for 500 ms, and at the end the view is set to GONE. It does nothing
     * once the fragment is detached from its activity.
     */
    protected void showTempMessage(final TextView writeTipView, String tip) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        writeTipView.setVisibility(View.VISIBLE);
        writeTipView.setText(tip);
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tipEnter);
        outAnimation.setDuration(500);
        final Animation endAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AnimRes.tipExit);
        endAnimation.setDuration(500);
        endAnimation.setStartOffset(1500);
        endAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                writeTipView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the exit onto the end of the enter animation, so the 1500 ms offset is
                // counted from when the tip is fully shown.
                writeTipView.startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        writeTipView.startAnimation(outAnimation);
    }

    /**
     * Does nothing here. The loading state is set up in initViews instead.
     */
    @Override
    public void loadContent() {

    }
}
