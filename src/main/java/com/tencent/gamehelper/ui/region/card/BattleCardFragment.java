/*
 * The concrete battle card screen. The base class creates the presenter and seeds state, then the
 * fragment builds a pull-to-refresh list with three fixed rows, a header chosen by game id, and
 * add-friend and profile buttons. Finally it asks the presenter for the card. Results return
 * through onResult, and onStateUpdated stops the spinners and shows either a retry view or the
 * content. A scroll listener enables refresh only while the list sits at its top. Activity results
 * for clip requests go out on the event bus, and picked images go to the presenter.
 */
package com.tencent.gamehelper.ui.region.card;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.CardAdapter;
import bili.IntBox;
import bili.LaunchTarget;
import bili.LayoutIds;
import bili.MsgCenterBridge;
import bili.StateViewHelper;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.region.card.view.BaseCardHeaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Manager the main view.
 */
public class BattleCardFragment extends BaseBattleCardFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private View selfActionsView, viewProfileButton, addFriendButton;
    private ListView listView;

    private StateViewHelper stateView;
    private CardAdapter adapter;
    private MsgCenterBridge eventBus;
    private BaseCardHeaderView headerView;
    private Activity activity;
    private ViewGroup headerContainer;
    private int listTopOffset;

    /** The fragment manager recreates a saved card (rotation, process restore) through this. */
    public BattleCardFragment() {
        // Gives the recreated fragment its own bridge, since the activity's bridge cannot be
        // passed through this path.
        this(new MsgCenterBridge());
    }

    public BattleCardFragment(MsgCenterBridge eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * The host must be a BaseActivity because of the cast used to hide its action bar.
     */
    private void initViews(View view) {
        activity = getActivity();

        ActionBar actionBar = ((BaseActivity) activity).getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        loadingView = view.findViewById(ViewIds3.rlLoadingView);
        selfActionsView = view.findViewById(ViewIds3.llSelfActions);
        addFriendButton = view.findViewById(ViewIds3.tvAddFriend);
        viewProfileButton = view.findViewById(ViewIds3.tvProfile);
        headerContainer = (ViewGroup) view.findViewById(ViewIds3.headerContainer);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds3.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) view.findViewById(ViewIds3.listview);

        adapter = new CardAdapter(getActivity(), eventBus);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        // init the empty/failed view
        LinearLayout parent = (LinearLayout) view.findViewById(ViewIds3.ll_contentview);
        // The helper switches the content area among loading, error and content states, and the
        // refresh layout is part of that switch.
        stateView = new StateViewHelper(getActivity().getApplicationContext(), parent,
                refreshLayout);

        // The list always holds exactly these three rows, passed to the adapter as IntBox values
        // 0, 1 and 2.
        List<IntBox> items = new ArrayList<>();
        items.add(new IntBox(0));
        items.add(new IntBox(1));
        items.add(new IntBox(2));

        adapter.setItems(items);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            boolean enabled = false;
            // The check runs only when the first row is visible and laid out, since its top is
            // what gets measured.
            if (firstVisibleItem == 0 && listView.getChildAt(0) != null) {
                // The resting top is captured once, the first time the list has top padding. For
                // example, with paddingTop 40 and the first row at top 40, listTopOffset becomes
                // 40.
                if (listTopOffset == 0 && listView.getPaddingTop() > 0) {
                    listTopOffset = listView.getChildAt(0).getTop();
                }
                // Using that example, a row top of 40 or more counts as at rest, while a top of 10
                // (scrolled up) keeps refresh disabled.
                if (listView.getChildAt(0).getTop() >= listTopOffset) {
                    // With padding, refresh needs a recorded offset above 0. Without padding, it
                    // needs the row at or below the offset, which stays 0.
                    if (listView.getPaddingTop() > 0 && listTopOffset > 0) {
                        enabled = true;
                    } else if (listView.getPaddingTop() <= 0 && listTopOffset >= 0) {
                        enabled = true;
                    }
                }
            }

            // Disabling refresh when the list is not at its top lets a downward swipe scroll the
            // list instead of triggering a reload.
            if (enabled) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    };


    /**
     * On the viewer's own card the action row is hidden. On anyone else's card the profile button
     * is shown, and add-friend is shown only when the two users are neither friends nor
     * blacklisted.
     */
    private void bindRelationButtons() {
        long myId = state.currentUserId;
        long userId = state.playerItem.userId;

        if (userId == myId) {
            // is self
            selfActionsView.setVisibility(View.GONE);
        } else {
            selfActionsView.setVisibility(View.VISIBLE);

            boolean isAppFriend = AppFriendShipManager.getInstance()
                    .isAppFriend(userId, myId);

            boolean isBlackList = AppFriendShipManager.getInstance()
                    .isAppBlacklist(userId, myId);

            if (isAppFriend || isBlackList) {
                addFriendButton.setVisibility(View.GONE);
            } else {
                addFriendButton.setVisibility(View.VISIBLE);
                addFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes through the presenter with zeros for the two middle
                        // numeric arguments and the progress text to display.
                        presenter.sendRequest(userId, 0, 0, "正在添加好友");
                    }
                });
            }

            viewProfileButton.setVisibility(View.VISIBLE);
            viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageActivity.launchByUserId(getActivity(), userId);
                }
            });
        }
    }

    /**
     * Add-friend is hidden on each start and reappears only when loadContent runs
     * bindRelationButtons again. The null check covers a start before initViews.
     */
    @Override
    public void onStart3() {
        if (addFriendButton != null) {
            addFriendButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The clip request codes 10001 to 10003 are sent over the bus. The request code goes
            // in tabIndex, the result code in tabCount, and the result intent travels along.
            if (requestCode == 10001 || requestCode == 10002 || requestCode == 10003) {
                LaunchTarget target = new LaunchTarget();
                target.tabIndex = requestCode;
                target.tabCount = resultCode;
                target.intent = data;
                eventBus.post(MsgId.REGION_HANDLE_CLIP_RESULT, target);
            }
            // Request 1 carries a picked image path in the "imgUri" extra. If the data or the
            // extra is missing, the method returns without doing anything.
            if (requestCode == 1) {
                if (null == data) {
                    return;
                }
                String uri = data.getStringExtra("imgUri");
                if (null == uri) {
                    return;
                }
                Uri fileUri = Uri.fromFile(new File(uri));
                // The presenter is given the current activity as context before it processes the
                // image.
                presenter.setContext(getActivity());
                presenter.processPickedImage(uri, fileUri);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.bi_fragment_battlecard, container,
                false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the card request for the same user and game id.
        presenter.sendRequestById(state.playerItem.userId, state.gameId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super must run first because it creates the presenter and state that loadContent uses.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadContent();
    }

    @Override
    public void loadContent() {
        // initHeader reads state.gameId and bindRelationButtons reads state.currentUserId, so both
        // follow the presenter's load calls.
        presenter.setListener(eventBus);
        presenter.loadCurrentGameId();
        presenter.loadPlatformUserId();
        presenter.markInfoChanged();
        initHeader();
        bindRelationButtons();

        // The loading view appears only for someone else's card; the viewer's own card requests
        // without it.
        if (state.currentUserId != state.playerItem.userId) {
            //状态View显示加载中
            stateView.showLoading();
        }
        presenter.sendRequestById(state.playerItem.userId, state.gameId);
    }

    @Override
    protected void onStateUpdated() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
        refreshLayout.setRefreshing(false);
        // An error view with retry appears only when someone else's card fails. The viewer's own
        // card shows content even after a failed request, and retry runs the whole loadContent
        // again.
        if(state.currentUserId != state.playerItem.userId && !state.requestSuccess){
            //非自己的名片，请求失败，显示重新加载
            stateView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContent();
                }
            });

        }else{
            //请求成功
            stateView.showContent();
            adapter.notifyDataSetChanged();
        }

    }

    public void initHeader(){
        // The header is rebuilt only when missing or when its type differs from the current
        // gameId. Changing game ids replaces the container's child, while the same id keeps the
        // existing header.
        if (headerView == null || headerView.getHeaderType() != state.gameId) {
            headerView = BaseCardHeaderView.create(getActivity(), state.gameId);
            headerView.setFragment(this);
            headerContainer.removeAllViews();
            headerContainer.addView(headerView);
        }
    }

}
