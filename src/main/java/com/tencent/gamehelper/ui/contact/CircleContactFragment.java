/*
 * Shows the user's circle contacts in a pull-to-refresh list. It rebuilds the rows from a category
 * loader and mixes description header items in between the categories. When the view is created,
 * initViews binds the list to an adapter that shares the items3 list. initEvents then subscribes
 * to circle and circle-membership events and calls refreshData once. Each of those events runs
 * refreshData again on the UI thread, which reloads categories for the current role and user and
 * refills the shared list in place. A swipe sends two network requests, and the spinner stops once
 * both have ended.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.CircleContactAdapter;
import bili.CircleContactLoader;
import bili.CircleListNetScene;
import bili.MyCircleListScene;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleContactFragment extends BaseContactFragment implements GameEventListener, SwipeRefreshLayout.OnRefreshListener {

    private EventSubscriptions eventCenter;

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private ListView listView;
    private CircleContactAdapter adapter;
    /**
     * The adapter built in initViews holds this same instance, so the list is only cleared and
     * refilled, never replaced. refreshData locks on it while doing so.
     */
    private final List<Object> items3 = new ArrayList<>();

    public static CircleContactFragment newInstance() {
        return new CircleContactFragment();
    }

    public CircleContactFragment() {
        // categoryProvider is inherited. Each refreshData sets the role and the user id on this
        // loader before reloading it.
        this.categoryProvider = new CircleContactLoader();

    }


    // Inserts description headers (types 3-6) around the circle categories.
    private List<Object> buildDisplayItems(List<ContactCategory> originItems) {
        List<Object> items = new ArrayList<>();
        if (MiscUtils.isEmpty(originItems)) {
            CircleDescItem item = new CircleDescItem();
            item.type = 5;
            items.add(item);
        } else {
            // When the loop ends, managerIndex holds the last type-11 category and playerIndex the
            // first type-12 one. -1 means there is none.
            int managerIndex = -1;
            int playerIndex = -1;
            for (int i = 0; i < originItems.size(); ++i) {
                ContactCategory item = originItems.get(i);
                if (item.type == 11) {
                    managerIndex = i;
                }
                if (item.type == 12 && playerIndex == -1) {
                    playerIndex = i;
                }
                items.add(item);
            }
            // A type-3 header leads when a type-11 category exists, otherwise a type-5 header
            // does. Inserting at 0 shifts every category one slot to the right.
            if (managerIndex > -1) {
                CircleDescItem item = new CircleDescItem();
                item.type = 3;
                items.add(0, item);
            } else {
                CircleDescItem item = new CircleDescItem();
                item.type = 5;
                items.add(0, item);
            }

            {
                CircleDescItem item = new CircleDescItem();
                item.type = 6;
                // This goes right after the last type-11 category: its original index, plus one
                // for the header, plus one. Without a type-11 category it goes at 1, after the
                // type-5 header. Example: categories [11, 12, 12] give managerIndex 0, so the list
                // becomes [3, c11, 6, c12, c12].
                items.add(managerIndex > -1 ? managerIndex + 1 + 1 : 1, item);
            }
            if (playerIndex > -1) {
                CircleDescItem item = new CircleDescItem();
                item.type = 4;
                // The +2 counts the header at 0 and the type-6 item. When every type-11 category
                // comes earlier, type 4 lands just before the first type-12 category. Continuing
                // the example, playerIndex 1 puts it at index 3: [3, c11, 6, 4, c12, c12]. With no
                // type-11 category, [12] gives [5, 6, 4, c12].
                items.add(playerIndex + 1 + 1, item);
            }
        }
        return items;
    }

    /**
     * This is called from onViewCreated and from runnables posted to the UI thread, because it
     * touches emptyView and the adapter. Both must already be set by initViews.
     */
    private void refreshData() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        categoryProvider.setRole(role);
        categoryProvider.setUserId(AccountMgr.getInstance().getMyselfUserId());
        categoryProvider.reload();

        categories = categoryProvider.buildCategories();
        // A null or empty category list falls back to buildEmptyList, which yields the same single
        // type-5 item as the empty branch of buildDisplayItems.
        List<Object> items2 = (categories != null && categories.size() > 0) ? buildDisplayItems(categories) : buildEmptyList();

        // The list is refilled in place because the adapter holds this instance.
        // notifyDataSetChanged must follow so the ListView redraws from the new contents.
        synchronized (items3) {
            items3.clear();
            if (items2 != null) {
                items3.addAll(items2);
            }
            if (items3 != null && items3.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private List<Object> buildEmptyList() {
        List<Object> items = new ArrayList<>();
        CircleDescItem item = new CircleDescItem();
        item.type = 5;
        items.add(item);
        return items;
    }

    // Stops the refresh indicator only after both requests have finished.
    private void requestData() {
        // There is one flag per request, set in its own callback. Whichever callback runs second
        // sees the other flag set and stops the spinner on the UI thread. If the fragment has no
        // activity at that point, the spinner is left running.
        final boolean[] done = new boolean[2];

        LegacyNetScene scene = new MyCircleListScene();
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject request, Object response) {
                done[0] = true;
                if (done[1] && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);

        LegacyNetScene scene2 = new CircleListNetScene();
        scene2.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject request, Object response) {
                done[1] = true;
                if (done[0] && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene2);
    }

    /**
     * This subscribes the fragment to six storage events, then loads the list once. It must run
     * after initViews, since refreshData uses the views and the adapter.
     */
    private void initEvents() {
        eventCenter = new EventSubscriptions();
        eventCenter.subscribe(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_CIRCLESHIP_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_CIRCLESHIP_DEL, this);
        eventCenter.subscribe(EventId.ON_STG_CIRCLE_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_CIRCLE_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_CIRCLE_DEL, this);

        refreshData();
    }

    private void initViews(View root) {
        refreshLayout = root.findViewById(ViewIds3.circleRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        emptyView = root.findViewById(ViewIds3.circleEmptyView);
        listView = root.findViewById(ViewIds3.circleListView);
        // The adapter receives items3 itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new CircleContactAdapter(getActivity(), items3);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void eventProc(EventId id, final Object param) {

        switch (id) {
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_MOD:
            case ON_STG_CIRCLE_DEL:
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLESHIP_MOD:
            case ON_STG_CIRCLESHIP_DEL:
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentCircleContact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because the first refreshData inside initEvents needs
        // emptyView and the adapter.
        initViews(view);
        initEvents();
    }

    @Override
    public void onDestroyView() {
        // The subscriptions made in onViewCreated go with the view; a new view subscribes again.
        eventCenter.unsubscribeAll();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The SwipeRefreshLayout calls this, since initViews registered the fragment as its
        // listener. This method only sends the requests; the list itself is rebuilt only by
        // refreshData.
        requestData();
    }
}
