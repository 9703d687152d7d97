/*
 * Shows a paged list of fans for one group, set by the "GROUP_ID" and "LIST_TYPE" arguments.
 * onViewCreated reads the arguments before building the views, because the adapter and the
 * header's visibility depend on both values. The list view reports network results to netListener,
 * which switches the status view from loading to content, or to an error view whose retry rebuilds
 * the views. Tapping a real fan row opens that user's home page, and pull-to-refresh registers a
 * callback that stops the refresh spinner.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.FanAdapter;
import bili.HomePageRouter;
import bili.IdRes4;
import bili.LoadListener;
import bili.NetEndListener;
import bili.ResourceIds4;
import bili.StatusView;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

public class FanListFragment extends BaseFragment {
    private long groupId;
    private StatusView statusView;
    private PageListView listView;
    private FanAdapter adapter;
    private int listType;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Missing keys fall back to group 0 and list type 1; getArguments() must not be null, since
     * its result is dereferenced directly.
     */
    private void readArguments(){
        groupId = getArguments().getLong("GROUP_ID", 0L);
        listType = getArguments().getInt("LIST_TYPE", 1);
    }

    /**
     * Wires the refresh layout, list view and a new adapter, then shows the loading state until
     * netListener reports a result. The error retry calls this again, which creates a fresh
     * adapter and status view.
     */
    private void initViews(View view){
        View tips = view.findViewById(IdRes4.tipsView);
        refreshLayout = view.findViewById(IdRes4.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = view.findViewById(IdRes4.fanListView);
        listView.setActivity(getActivity());
        listView.setNetCallback(netListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new FanAdapter(getActivity(), groupId, listType );
        listView.bindAdapter(adapter);
        View headerView = view.findViewById(IdRes4.fanListHeader);
        // List type 1 hides the header row; any other value, such as 2, shows it.
        if(listType == 1){
            headerView.setVisibility(View.GONE);
        }else{
            headerView.setVisibility(View.VISIBLE);
        }
        LinearLayout parentLayout = view.findViewById(IdRes4.statusContainer);
        statusView = new StatusView(getActivity(), parentLayout, tips);
        statusView.showLoading();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.fragmentFanList,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    /**
     * A result is dropped once the fragment has no activity; otherwise the status change is posted
     * to the UI thread, so the callback may arrive on any thread.
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(final int flag, final int errCode, final String msgInfo, final JSONObject jsonObject, final Object object) {
            if(getActivity() == null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only flag 0 together with errCode 0 counts as success; any other pair shows
                    // the error view.
                    if(flag == 0 && errCode == 0){
                        statusView.showContent();
                    }else{
                        statusView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry reruns the full setup on the current root view, which
                                // resets the screen to loading.
                                initViews(getView());
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Ignores taps that come before the adapter exists, on entries that are not FanItem, and on
     * the loading placeholder row.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(adapter == null){
                return;
            }
            Object object = adapter.getItem(position);
            if(!(object instanceof FanItem)){
                return;
            }
            FanItem fanItem = (FanItem) object;
            if(fanItem.isLoadingItem){
                return;
            }
            // A user id of 0 is passed to the router as -1.
            HomePageRouter.startHomePage(getActivity(), fanItem.f_userId == 0?-1:fanItem.f_userId);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Each refresh replaces the list's load callback; when the next load finishes, the
            // callback clears the spinner.
            listView.setLoadCallback(new LoadListener() {
                @Override
                public void onFinish() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

}
