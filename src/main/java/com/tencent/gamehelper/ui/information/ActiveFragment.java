/*
 * Shows a game channel's activity list: it reads the channel from the arguments, builds the list,
 * pull-to-refresh and empty view, then fetches data once when the view is first created, again on
 * each swipe, and on each game subscribe or cancel event. Requests go through a background queue.
 * The callback moves to the main thread, rebuilds the shared item list, sets the empty view and
 * tells the adapter. onCreateView must run before requestData, which uses the refresh layout and
 * tip view it sets up.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.RouteOpener;
import bili.IdRes;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GetAllActiveScene;
import bili.AppContext;
import bili.TextFadeHelper;
import bili.NetEndListener;
import bili.ResourceIds5;
import bili.NetSceneQueue;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.adapter.ActiveInfoAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动首页
 */

public class ActiveFragment extends BaseContentFragment implements GameEventListener {
    private View rootView;

    /**
     * Stays 0 when no channel argument is given, and is then sent as 0 in the request.
     */
    private int gameId;
    private Channel channel;

    /**
     * Kept on the fragment rather than the view, so a recreated view does not trigger another
     * automatic fetch; later loads come only from swipes or events.
     */
    private boolean firstLoad = true;

    /**
     * The same list instance is handed to the adapter, so the callback edits it in place and then
     * calls notifyDataSetChanged instead of building a new list.
     */
    private List<ActiveInfoAdapter.ActiveInfo> activeItems = new ArrayList<>();
    private EventSubscriptions eventRegistry;

    private ListView listView;
    private ActiveInfoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private TextFadeHelper tipHelper;
    private TextView tipView;

    @Override
    protected void onPageShow() {
        super.onPageShow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipHelper = new TextFadeHelper();
        rootView = inflater.inflate(ResourceIds5.fragment_infomation_lower_x, null);

        readArguments();

        // A recreated view would otherwise leave the old subscription live, so one event would
        // trigger more than one request.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_GAME_SUBSCRIBE_OR_CANCEL, this);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventRegistry.unsubscribeAll();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            requestData();
            firstLoad = false;
        }
    }

    @Override
    public void loadContent() {

    }

    private void initViews() {
        adapter = new ActiveInfoAdapter(getActivity(), activeItems);
        listView = (ListView) rootView.findViewById(IdRes.scroll_layout);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.swipe_refresh_layout);
        tipView = (TextView) rootView.findViewById(IdRes.tip_view);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        emptyView = rootView.findViewById(IdRes.empty_view_parent);
        emptyView.findViewById(IdRes.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteOpener.open(view.getContext(), "active_subscribe");
            }
        });
        // Hidden until a response decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = (Channel) bundle.get("channel");
            if (channel != null) {
                gameId = channel.gameId;
                // A channel whose gameId is 0 falls back to the fixed id 1002.
                if (gameId == 0) {
                    gameId = 1002;
                }
            }
        }
    }

    private void requestData() {
        // When offline, the refresh spinner is stopped and a tip is shown, and no request is
        // queued.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            tipHelper.showFadingText(getActivity(), tipView, "网络不可用，请检查网络");
            return;
        }

        long userId = AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene netScene = new GetAllActiveScene(userId, gameId);
        netScene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errCode, final int subCode, final String message, final JSONObject data, Object extra) {
            // Results that arrive after the activity is gone are dropped before any view is
            // touched.
            if (isActivityGone()) {
                return;
            }
            // The list and views may only be changed on the main thread, so all handling is posted
            // to the main handler.
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (errCode == 0 && subCode == 0) {
                        if (data != null) {
                            // Clearing first makes each refresh replace the list; if parsing
                            // throws partway, the items added so far stay.
                            activeItems.clear();
                            try {
                                JSONObject data1 = data.optJSONObject("data");
                                // The recent entry is always added first, even when the inner
                                // "data" object is missing, so the list starts with it.
                                activeItems.add(ActiveInfoAdapter.ActiveInfo.createRecent(data1));
                                if (data1 != null) {
                                    JSONArray subscribeList = data1.optJSONArray("subscribeList");
                                    if (subscribeList != null) {
                                        for (int i = 0; i < subscribeList.length(); i++) {
                                            JSONObject item = subscribeList.optJSONObject(i);
                                            // Each subscribed game adds an update entry, followed
                                            // by its activity entries, so the adapter sees them
                                            // grouped per game.
                                            activeItems.add(ActiveInfoAdapter.ActiveInfo.createUpdate(item));
                                            if (item != null) {
                                                // This gameId belongs to the subscribed item and
                                                // hides the fragment's field within this loop.
                                                int gameId = item.optInt("gameId");
                                                JSONArray activeInfo = item.optJSONArray("activeInfo");
                                                if (activeInfo != null) {
                                                    for (int j = 0; j < activeInfo.length(); j++) {
                                                        activeItems.add(ActiveInfoAdapter.ActiveInfo.createActive(gameId, activeInfo.optJSONObject(j)));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A list holding only an empty recent entry counts as no content. For
                        // example, a reply with no subscribeList and no recently viewed items
                        // gives one item, which is cleared so the empty view shows.
                        if (activeItems.size() == 1 && activeItems.get(0).type == 0 && activeItems.get(0).recentlyViewed.isEmpty()) {
                            activeItems.clear();
                        }

                        updateEmptyView(activeItems);
                        adapter.notifyDataSetChanged();

                        tipHelper.showFadingText(getActivity(), tipView, "(づ￣ 3￣)づ已刷新！");
                    } else {
                        // On failure the previous items are kept, and the empty view is set from
                        // them.
                        TGTToast.showToast(message);
                        updateEmptyView(activeItems);
                        tipHelper.showFadingText(getActivity(), tipView, "刷新失败，请稍候重试");
                    }
                    // Runs in both branches, so the spinner stops whatever the result.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    private void updateEmptyView(List<ActiveInfoAdapter.ActiveInfo> activeItems) {
        // A null or empty list shows the empty view with its subscribe button; any item hides it.
        if (activeItems == null || activeItems.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void eventProc(EventId eventId, Object eventData) {
        switch (eventId) {
            case ON_GAME_SUBSCRIBE_OR_CANCEL:
                // The event may come from another thread, so the request is started on the UI
                // thread, where requestData touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                });
                break;
            default:
                break;
        }
    }
}
