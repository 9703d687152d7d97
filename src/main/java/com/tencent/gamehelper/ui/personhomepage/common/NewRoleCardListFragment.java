/*
 * Fragment that shows a profile's game or role cards in a paged, pull-to-refresh list.
 * onCreateView inflates the layout, then runs initArguments before initListView, because the
 * adapter chosen there needs cardType and the ContextWrapper built from the arguments. The empty
 * view starts in a loading state and switches to its content once the page handler reports nothing
 * to show.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ColorRes4;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.LoadListener;
import bili.ViewIds3;
import bili.ScrollableViewProvider;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

public class NewRoleCardListFragment extends BaseContentFragment implements ScrollableViewProvider, GameEventListener {
    /**
     * Owner of the profile being shown; it becomes the wrapper's friendUserId.
     */
    private long profileUserId;
    private long roleId;
    private int gameId;
    private int cardType;
    /**
     * Subtracted from the empty view's top margin in initListView.
     */
    private int topMarginOffset;

    private ContextWrapper contextWrapper;
    /**
     * Needs listView to be assigned first, since the adapter is constructed with it.
     */
    private CardListAdapter createAdapter() {
        // cardType == 0 is game card (游戏卡片), otherwise role card (角色卡片)
        return cardType == 0 ?
                new GameCardAdapter(getActivity(), listView, contextWrapper) :
                new RoleCardAdapter(getActivity(), listView, contextWrapper);
    }

    /**
     * With no arguments it shows the viewer's own profile, with roleId, gameId and cardType left
     * at 0, which means game cards. If a bundle lacks userId, the profile id becomes 0.
     */
    private void initArguments() {
        long myselfUserId = AccountMgr.getInstance().getMyselfUserId();
        Bundle bundle = getArguments();
        
        if (bundle != null) {
            profileUserId = bundle.getLong("userId", 0);
            roleId = bundle.getLong("roleId", 0);
            gameId = bundle.getInt("gameId", 0);
            cardType = bundle.getInt("type", 0);
        } else {
            profileUserId = myselfUserId;
        }
        
        // userId is always the signed-in viewer and friendUserId the profile owner. The scenes
        // compare these two to detect one's own profile.
        contextWrapper = new ContextWrapper();
        contextWrapper.gameId = gameId;
        contextWrapper.friendUserId = profileUserId;
        contextWrapper.userId = myselfUserId;
        contextWrapper.roleId = roleId;
    }

    private FeedPageListView listView;

    private void initListView(View view) {
        listView = (FeedPageListView) view.findViewById(ViewIds3.feed_list);
        listView.setActivity(getActivity());
        listView.setBackgroundColor(getResources().getColor(ColorRes4.feed_list_background));

        CardListAdapter cardListAdapter = createAdapter();
        listView.setFeedAdapter(cardListAdapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds3.swipe_refresh_layout);
        listView.setRefreshLayout(swipeRefreshLayout);

        // The tip text depends on cardType: type 0 says no games have been played, and other types
        // say there are no roles.
        final View emptyView = view.findViewById(ViewIds3.empty_view);
        ((TextView) emptyView.findViewById(ViewIds3.empty_tip)).setText(cardType == 0 ? "他还沒有玩过任何游戏！" : "没有任何角色！");
        ViewGroup.MarginLayoutParams emptyViewParam = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        emptyViewParam.topMargin -= this.topMarginOffset;
        emptyView.setLayoutParams(emptyViewParam);
        listView.setEmptyView(emptyView);
        emptyView.findViewById(ViewIds3.empty_loading).setVisibility(View.VISIBLE);
        emptyView.findViewById(ViewIds3.empty_content).setVisibility(View.GONE);
        // Swaps the loading indicator for the empty content and forces the empty view visible. The
        // reachedEnd flag is not consulted.
        listView.setPageHandler(new LoadListener() {
            @Override
            public void showEmpty(boolean reachedEnd) {
                emptyView.findViewById(ViewIds3.empty_loading).setVisibility(View.GONE);
                emptyView.findViewById(ViewIds3.empty_content).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The bundle keys written here must match those read in initArguments.
     */
    public static NewRoleCardListFragment newInstance(String paramConfig, long userId, long roleId,
            int gameId, int type) {
        NewRoleCardListFragment fragment = new NewRoleCardListFragment();
        Bundle args = new Bundle();
        args.putString("param_config", paramConfig);
        args.putLong("userId", userId);
        args.putLong("roleId", roleId);
        args.putInt("gameId", gameId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView has run initListView.
     */
    @Override
    public View getView3() {
        return listView;
    }

    @Override
    public void loadContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_role_card_list, container, false);
        initArguments();
        initListView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void eventProc(EventId eventId, Object data) {

    }

}
