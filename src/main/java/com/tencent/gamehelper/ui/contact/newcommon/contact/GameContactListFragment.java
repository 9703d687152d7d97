/*
 * Shows a game's contact categories and groups for one selected role. Loading goes in two stages.
 * First, loadCategoriesAsync reads cached categories, groups and their friends from the local
 * entity stores and shows them. Then loadContacts fetches categories through dataSource, replaces
 * the list, and requests each category's friends with its stored sort choice; each reply makes
 * CategorySortCallback reread that category locally and refresh the adapter. Picking a different
 * role in the filter dialog saves it as the last used role and reruns the whole chain, since
 * gameItem and selectedRole scope every query.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import bili.AsyncTaskRunner;
import bili.EntityManager;
import bili.EventCenter;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.MmkvPrefs;
import bili.ProfileParams;
import bili.QueryBuilder;
import bili.QueryOptions;
import bili.RoleDialogController;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏相关的联系人列表管理
 */
public class GameContactListFragment extends BaseContactListFragment implements GameEventListener {

    /**
     * Empty hook that subclasses can override; onViewCreated calls it after the first load has
     * started and before bindAdapter.
     */
    protected void onExtraInit() {}

    /**
     * Role whose contacts are listed; while it is null, reloadContacts returns at once and no load
     * happens.
     */
    private Role selectedRole;

    /**
     * The key is per game, category and current user, so each account keeps its own sort choice;
     * for example, game 20001, category "3" and user 12345 give "game_friend_sort_20001_3_12345".
     */
    public static final String buildSortKey(int gameId, String categoryId) {
        long currentMuid = AccountMgr.getInstance().getMyselfUserId();
        return String.format("game_friend_sort_%s_%s_%s", gameId, categoryId, currentMuid);
    }

    @Override
    protected Role getRole() {
        return selectedRole;
    }

    @Override
    protected void loadContacts() {
        TLog.d(mTag, "initFromCache");
        // Replaces the cached list with the categories from dataSource, then starts one sort
        // request per category.
        dataSource.loadContactCategories(gameItem, selectedRole, new BaseCacheNetScene.ResultCallback<List<ContactCategory>>() {
            @Override
            public void onResult(List<ContactCategory> result) {
                if (result != null) {
                    categories = result;
                    adapter.setCategories(categories);
                    // 列表展开
                    expandNonEmptyGroups();

                    for (int k = 0; k < result.size(); k++) {
                        ContactCategory cat = result.get(k);
                        // Reads the sort option stored under this category's key, or 0 if none was
                        // stored, and sortCategory sends it with the request.
                        int sortId = MmkvPrefs.getDefault().getIntOr(buildSortKey(gameItem.f_gameId, cat.categoryId), 0);
                        cat.currentSortItemId = sortId;
                        sortCategory(cat);
                    }
                }
                // The refresh indicator is stopped even when the result is null, and in that case
                // the earlier list stays shown.
                refreshLayout.setRefreshing(false);
                expandNonEmptyGroups();
            }
        });
    }

    @Override
    public void setGameItem(GameItem gameItem) {
        this.gameItem = gameItem;
        // For game id 1002 no role is looked up, so selectedRole keeps its previous value.
        if (gameItem != null && gameItem.f_gameId != 1002) {
            // Uses the same scene key as saveLastUsedRole in the role listener, so the role picked
            // in the dialog is the one restored here.
            selectedRole = RoleManager.getInstance().getLastUsedRole(this.gameItem.f_gameId, "Message-FriendContact");
        }
    }

    @Override
    protected void onFilterClick() {
        // The dialog controller and its listener are built once; later clicks reuse them and only
        // resync the role.
        if (scrollHelper == null) {
            scrollHelper = new RoleDialogController(getContext());
            scrollHelper.setGame(gameItem);
            scrollHelper.setRole(selectedRole);
            scrollHelper.init();
            scrollHelper.setRoleSelectedListener(new ProfileParams() {
                @Override
                public void onRoleSelected(Role role) {
                    TLog.d(mTag, "onRoleSelected");
                    if (role != null) {
                        // Only a new role id triggers a reload; picking the current role again
                        // does nothing, and any role counts as new while none is selected.
                        if (selectedRole == null || role.f_roleId != selectedRole.f_roleId) {
                            selectedRole = role;
                            RoleManager.getInstance().saveLastUsedRole(selectedRole, gameItem != null ? gameItem.f_gameId : 0, "Message-FriendContact");
                            // Passing null makes reloadContacts behave like a fresh start and load
                            // from cache and then remotely.
                            reloadContacts(null);
                            updateRoleText();
                        }
                    }
                }
            });
        }
        scrollHelper.setRole(selectedRole);
        scrollHelper.showRoleDialog();
        scrollHelper.refresh();
    }

    @Override
    public void eventProc(EventId eventId, Object objData) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterListener(EventId.ON_MAIN_DRAWER_OPEN, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLog.d(mTag, "onViewCreated");
        reloadContacts(savedInstanceState);
        updateRoleText();

        onExtraInit();

        bindAdapter();

        EventCenter.registerListener(EventId.ON_MAIN_DRAWER_OPEN, this);
    }

    protected void reloadContacts(@Nullable Bundle savedInstanceState) {
        // Both a game and a role are required, because every query below filters on them.
        if (gameItem == null || selectedRole == null) {
            return;
        }

        adapter.setRole(selectedRole);
        adapter.setGameItem(gameItem);

        // True on first creation and on role changes, false when restoring from saved state.
        boolean update = savedInstanceState == null;
        loadCategoriesAsync(update);

        // 列表展开
        expandNonEmptyGroups();
    }

    /**
     * Reads cached categories and then groups for the current game and role, fills each with its
     * friends, and hands the combined list to the callback, which shows it and always goes on to
     * loadContacts.
     */
    protected void loadCategoriesAsync(final boolean updateFromRemote) {
        AsyncTaskRunner.AsyncTask2<List<ContactCategory>> asyncTask2 = new AsyncTaskRunner.AsyncTask2<List<ContactCategory>>() {
            @Override
            public List<ContactCategory> run() {
                List<ContactCategory> categoryList = new ArrayList<>();

                TLog.d(mTag, "initFromCache");
                EntityManager<ContactCategory> entityManager = ContactCategory.getEntityManager();
                // Without a game item the filter uses GameIdMapping.platformId, and without a role
                // it uses 0. The same options are reused for the group query.
                QueryOptions and = QueryOptions.create()
                        .where(QueryBuilder.where("gameId", "=", gameItem != null ? gameItem.f_gameId : GameIdMapping.platformId)
                        .and("roleId", "=", selectedRole != null ? selectedRole.f_roleId : 0L));
                List<ContactCategory> cachedCategory = entityManager.query(and);
                if (cachedCategory != null) {
                    for (int i = 0; i < cachedCategory.size(); i++) {
                        ContactCategory category = cachedCategory.get(i);
                        loadContactsInto(category);
                    }
                }
                if (cachedCategory != null) {
                    categoryList.addAll(cachedCategory);
                }

                // Groups are appended after the plain categories, so the list order is categories
                // first, then groups.
                List<GameGroup> cachedGroups = GameGroup.getGameGroupEntityManager().query(and);
                if(cachedGroups != null){
                    for (int i = 0; i < cachedGroups.size(); i++) {
                        GameGroup group = cachedGroups.get(i);
                        loadContactsInto(group);
                    }
                }
                if (cachedGroups != null) {
                    categoryList.addAll(cachedGroups);
                }

                return categoryList;
            }
        };
        AsyncTaskRunner.execute((Activity) getContext(), asyncTask2, new AsyncTaskRunner.AsyncCallback<List<ContactCategory>>() {
            @Override
            public void run(List<ContactCategory> arg0) {
                if (arg0 != null) {
                    categories = arg0;
                    adapter.setCategories(categories);
                    expandNonEmptyGroups();
                }
                // Runs even when the cached list is null, so a remote load always follows.
                loadContacts();
            }
        });
    }

    /**
     * 根据分类加载好友列表
     */
    protected void loadContactsInto(ContactCategory category) {
        // For a GameGroup the friends' categoryId is matched against its groupId, and for any
        // other category against its categoryId. Both queries are also filtered by game and role.
        QueryBuilder queryBuilder;
        if (category instanceof GameGroup) {
            GameGroup group = (GameGroup) category;
            queryBuilder = QueryBuilder.where("gameId", "=", gameItem != null ? gameItem.f_gameId : 0)
                    .and("roleId", "=", selectedRole != null ? selectedRole.f_roleId : 0)
                    .and("categoryId", "=", group.groupId);
        } else {
            queryBuilder = QueryBuilder.where("gameId", "=", gameItem != null ? gameItem.f_gameId : 0)
                    .and("roleId", "=", selectedRole != null ? selectedRole.f_roleId : 0)
                    .and("categoryId", "=", category != null ? category.categoryId : 0);
        }
        QueryOptions and = QueryOptions.create()
                .where(queryBuilder);
        List<GameFriend> contacts = GameFriend.getEntityManager().query(and);
        if (category != null) {
            // Clearing first means repeated calls, from both the cache load and
            // CategorySortCallback, replace the friends instead of duplicating them.
            category.clearContactItems();
            for (GameFriend contact : contacts) {
                category.addContatItem(contact);
            }
        }
        TLog.d("GameFriendDB", "query:" + queryBuilder.toString() + " size:" + contacts.size());
    }

    protected void sortCategory(final ContactCategory category) {
        // No sort request is made for game id 1002.
        if (category == null || gameItem.f_gameId == 1002) {
            return;
        }

        CategorySortCallback categorySortCallback = new CategorySortCallback(this, category);
        // Sends the stored sort option. When the reply arrives, CategorySortCallback reloads this
        // category from the local store and redraws the list.
        dataSource.requestGameFriends(category, selectedRole, categorySortCallback, category.currentSortItemId);
    }

    public void updateRoleText() {
        // Game id 1002 hides the role filter menu; every other game shows it with the selected
        // role's description or a placeholder.
        if (gameItem.f_gameId == 1002) {
            menuContainer.setVisibility(View.GONE);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
            if (selectedRole != null) {
                filterText.setText(selectedRole.getDesc());
            } else {
                filterText.setText("当前没有选择游戏角色");
            }
        }
    }

}
