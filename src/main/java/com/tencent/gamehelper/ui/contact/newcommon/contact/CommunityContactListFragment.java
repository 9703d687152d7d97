/*
 * Shows the community contact list for one game. It first reads cached categories and their
 * friends or groups from the local entity store on a background task and displays them. It then
 * refreshes from the network through ContactMenuHelper and refills each category with its current
 * sort. A game filter is persisted under contact_filter_game_id. In categories of type 4 it keeps
 * only friends whose played game ids contain that game, and 0 means no filter. onViewCreated
 * subscribes to friend and blacklist events and onDestroy unsubscribes them. gameItem must be set
 * before the view is created, because onViewCreated reads gameItem.f_gameId directly.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.MmkvPrefs;
import bili.AsyncTaskRunner;
import bili.ButtonRegistry;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.ImageViewLoader;
import bili.NetResponseHandler;
import bili.ResId;
import bili.ResLayout;
import bili.QueryBuilder;
import bili.QueryOptions;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityGroup;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContactListFragment extends BaseContactListFragment implements GameEventListener {
    /**
     * The persisted game filter. 0 means all games, and any other value is a game id that friends
     * must have played.
     */
    private int filterGameId;
    private EventSubscriptions eventManager = null;

    /**
     * The null check means a recreated view does not subscribe this fragment a second time.
     */
    private void registerEventListeners() {
        if (this.eventManager != null)
            return;
        this.eventManager = new EventSubscriptions();
        this.eventManager.subscribe(EventId.ON_ADD_FRIEND_TO_BLACKLIST, this);
        this.eventManager.subscribe(EventId.ON_DEL_FRIEND_FROM_BLACKLIST, this);
        this.eventManager.subscribe(EventId.ON_DEL_FRIEND, this);
        this.eventManager.subscribe(EventId.ON_DEL_STRANGER, this);
    }

    @Override
    protected void loadContacts() {
        // Network load. On a non-null result it sorts by ContactCategory's natural order, replaces
        // the adapter data and expands non-empty groups, then starts a sorted refill of every
        // category. The spinner is stopped even when the result is null.
        this.dataSource.loadContactCategories(gameItem, null, new BaseCacheNetScene.ResultCallback<List<ContactCategory>>() {
            @Override
            public void onResult(List<ContactCategory> categories) {
                if (categories != null) {
                    Collections.sort(categories);
                    CommunityContactListFragment.this.categories = categories;
                    adapter.setCategories(categories);
                    expandNonEmptyGroups();
                    for (int i = 0; i < categories.size(); i++) {
                        ContactCategory category = categories.get(i);
                        // enableFilter must be set before loadCategorySort, because the
                        // fillCategory that runs later reads it to decide whether the game filter
                        // applies.
                        category.enableFilter = category.categoryType == 4;
                        loadCategorySort(category);
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void eventProc(EventId id, Object object) {
        // ON_DEL_FRIEND re-reads the local store and then refetches from the network (retry true).
        // The blacklist and stranger events only refetch from the network.
        switch (id) {
            case ON_DEL_FRIEND:
                loadCategories(true);
                break;
            case ON_ADD_FRIEND_TO_BLACKLIST:
            case ON_DEL_FRIEND_FROM_BLACKLIST:
            case ON_DEL_STRANGER:
                loadContacts();
                break;
        }
    }

    @Override
    public void setGameItem(GameItem gameItem) {
        super.setGameItem(gameItem);
    }

    /**
     * A null savedInstanceState means first creation, so the local load is followed by a network
     * refresh. On restore only the local store is read. Nothing loads when gameItem is missing.
     */
    protected void loadInitialData(@Nullable Bundle savedInstanceState) {
        // 加载通信录数据
        if (gameItem == null) {
            return;
        }
        loadCategories(savedInstanceState == null);
    }

    /**
     * retry decides whether loadContacts runs after the local data is shown. The query is keyed by
     * the game id with roleId 0. Each category has enableFilter set and is filled on the
     * background thread before sorting.
     */
    protected void loadCategories(boolean retry) {
        // The context is cast to Activity, so this needs the fragment attached to an Activity.
        AsyncTaskRunner.execute((Activity) this.getContext(), new AsyncTaskRunner.AsyncTask2<List<ContactCategory>>() {
            @Override
            public List<ContactCategory> run() {
                List<ContactCategory> categories = ContactCategory.getEntityManager()
                        .query(QueryOptions.create().where(QueryBuilder.where("gameId", "=", gameItem.f_gameId).and("roleId", "=", 0)));
                if (categories != null) {
                    for (int i = 0; i < categories.size(); i++) {
                        ContactCategory category = categories.get(i);
                        category.enableFilter = category.categoryType == 4;
                        fillCategory(category);
                    }
                }
                Collections.sort(categories);
                return categories;
            }
        }, new AsyncTaskRunner.AsyncCallback<List<ContactCategory>>() {
            @Override
            public void run(List<ContactCategory> categories) {
                if (categories != null) {
                    CommunityContactListFragment.this.categories = categories;
                    adapter.setCategories(categories);
                    expandNonEmptyGroups();
                }
                // A filter change passes false and only re-reads the local store, without a
                // network request.
                if (retry) {
                    loadContacts();
                }
            }
        });
    }

    /**
     * Fills the given category in place and returns the same object. Rows are matched on game id,
     * roleId 0 and the category id. The communityGroups category takes CommunityGroup rows and
     * every other category takes CommunityFriend rows.
     */
    protected ContactCategory fillCategory(ContactCategory category) {
        QueryOptions condition = QueryOptions.create().where(QueryBuilder.where("gameId", "=", gameItem.f_gameId)
                .and("roleId", "=", 0)
                .and("categoryId", "=", category.categoryId));
        if ("communityGroups".equals(category.categoryId)) {
            // 群组
            List<CommunityGroup> groups = CommunityGroup.getEntityManager().query(condition);
            for (CommunityGroup group : groups) {
                category.addContatItem(group);
            }
        } else {
            // 好友
            List<CommunityFriend> friends = CommunityFriend.getEntityManager().query(condition);
            for (CommunityFriend friend : friends) {
                if (category.enableFilter) {
                    // The filter applies only to categories with enableFilter set. With
                    // filterGameId 1001, a friend whose playedGameIds is [1002] is skipped there
                    // but still added to unfiltered categories. With filterGameId 0 every friend
                    // is added.
                    if (filterGameId != 0 && friend.appContact.playedGameIds.contains(filterGameId)) {
                        category.addContatItem(friend);
                    } else if (filterGameId == 0) {
                        category.addContatItem(friend);
                    }
                } else {
                    category.addContatItem(friend);
                }
            }
        }
        return category;
    }

    /**
     * Requests the category with its currentSortItemId. On any reply, without checking retCode or
     * data, it refills the category from the local store in the background and then redraws the
     * whole adapter.
     */
    protected void loadCategorySort(final ContactCategory contactCategory) {
        NetResponseHandler handler = new NetResponseHandler() {
            @Override
            protected void onResult(int type, int retCode, String retMsg, JSONObject data, Object extra) {
                AsyncTaskRunner.executeWithInput((Activity) getContext(),
                        new AsyncTaskRunner.BackgroundTask<ContactCategory, ContactCategory>(contactCategory) {
                            @Override
                            public ContactCategory doInBackground(ContactCategory contactCategory) {
                                fillCategory(contactCategory);
                                return contactCategory;
                            }
                        }, new AsyncTaskRunner.AsyncCallback<ContactCategory>() {
                            @Override
                            public void run(ContactCategory contactCategory) {
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        };
        this.dataSource.requestCategoryContacts(contactCategory, handler, contactCategory.currentSortItemId, gameItem.f_gameId);
    }

    /**
     * Runs only for game id 1002. It builds a header row of menu buttons from the JSON array in
     * gameItem.f_friendMenuConfig, skipping elements that are not objects. On a parse error it
     * keeps the entries parsed so far, and with no entries it adds no header.
     */
    protected void addFriendMenu() {
        if (gameItem.f_gameId != 1002) {
            return;
        }
        List<HomePageFunction> friendMenus = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(gameItem.f_friendMenuConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    friendMenus.add(new HomePageFunction(jsonObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (friendMenus.isEmpty()) {
            return;
        }

        View headerView = LayoutInflater.from(getContext()).inflate(ResLayout.contact_menu_header, null);
        // onViewCreated calls this before bindAdapter, so the header is added before the adapter
        // is set on the list.
        listView.addHeaderView(headerView);
        ViewGroup headerContainer = headerView.findViewById(ResId.menu_container);
        // The list is never empty at this point, so the container is always shown.
        headerContainer.setVisibility(friendMenus.size() > 0 ? View.VISIBLE : View.GONE);
        headerContainer.removeAllViews();
        for (int i = 0; i < friendMenus.size(); i++) {
            HomePageFunction menu = friendMenus.get(i);
            View itemView = getActivity().getLayoutInflater().inflate(ResLayout.contact_menu_item, null);
            // Width 0 with weight 1 gives every menu item an equal share of the row.
            headerContainer.addView(itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // The tag carries the menu entry for the shared menuClickListener.
            itemView.setTag(menu);
            TextView tvMenu = itemView.findViewById(ResId.menu_name);
            ImageView arrow = itemView.findViewById(ResId.menu_icon);
            tvMenu.setText(menu.name);
            ImageViewLoader.displayImage(menu.icon, arrow);
            itemView.setOnClickListener(menuClickListener);
        }
    }

    /**
     * One listener serves all header items. It reads the entry from the view tag and passes its
     * JSON with gameItem to ButtonRegistry.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomePageFunction menu = (HomePageFunction) view.getTag();
            ButtonRegistry.handleClick(getActivity(), menu.getJson(), gameItem);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Game 1002, the same id that gets the header menu, hides the filter container.
        if (gameItem.f_gameId == 1002) {
            menuContainer.setVisibility(View.GONE);
        }
        // Restores the saved filter, defaulting to 0 (no filter), and gives it to the adapter
        // before any data loads.
        this.filterGameId = MmkvPrefs.getDefault().getIntOr("contact_filter_game_id", 0);
        this.adapter.setGameId(filterGameId);
        this.adapter.setOnGameFilterListener(new FriendAdapter.OnGameFilterListener() {
            @Override
            public void onGameSelected(int gameId) {
                // The choice is written with a commit and then applied by re-reading only the
                // local store.
                filterGameId = gameId;
                MmkvPrefs.getDefault().putIntCommit("contact_filter_game_id", filterGameId);
                adapter.setGameId(filterGameId);
                loadCategories(false);
            }
        });
        // Hides the top area of the layout and removes the content padding.
        view.findViewById(ResId.contact_list_top).setVisibility(View.GONE);
        view.findViewById(ResId.contact_list_content).setPadding(0, 0, 0, 0);
        // Order: load data, add the header, bind the adapter, then subscribe to events.
        this.loadInitialData(savedInstanceState);
        addFriendMenu();
        this.bindAdapter();
        this.registerEventListeners();
        TLog.d(mTag, "CommunityContactListFragment onCreate hashCode:" + this.hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventListeners; eventManager is null when no view was ever created.
        if (this.eventManager != null) {
            this.eventManager.unsubscribeAll();
        }
    }

    /**
     * Empty here. Game filtering goes through the adapter's OnGameFilterListener instead.
     */
    @Override
    protected void onFilterClick() {

    }
}
