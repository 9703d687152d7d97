/*
 * Presents a role card and a paged battle list for a home-page fragment. Role data arrives through
 * updateRoleData and onGameResult. loadPlayGames sends a RoleBattleListScene in the background,
 * and its reply lands in netCallback. Every callback reposts its work to getHandler() and drops
 * replies whose Long extra names a different positive role id. The paging flags pageIndex,
 * loading, hasMore, firstLoad, needRefresh and refreshed are shared by those callbacks, onAttach
 * and onListIdle, and onRoleChanged resets them before a fresh load. viewType picks the card
 * layout that is stamped into every card built here.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompactRoleCardPresenter extends BaseRoleCardPresenter implements GameEventListener {
    /**
     * Card layout code (7, 8, 9 or 10) copied into every RoleCardItem built here. It starts at 8
     * and is changed by updateHeader and showRoleEmpty.
     */
    private int viewType = 8;
    /**
     * Set at most once: the top of the first child while the list has top padding. onListScroll
     * treats an honor view as docked while its top is within 10 pixels of this value.
     */
    private int scrollOffset;
    private EventSubscriptions eventManager;

    /**
     * Handles the battle-list reply. Its extra is the role id that loadPlayGames attached with
     * setObject.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int result, String msg, JSONObject json, Object extra) {
            if (getHandler() == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // refreshed is set before the stale check, so even a reply for another role
                    // lets onRoleFallback fire.
                    refreshed = true;
                    showLoading();
                    RoleModel role = getCurrentRoleModel();
                    // Stale-reply filter. With current role 5, an extra of 7 is dropped, while an
                    // extra of 0 or 5 is processed.
                    if (role != null && extra != null && extra instanceof Long) {
                        long roleId = (Long)extra;
                        if (roleId != role.f_roleId && roleId > 0) {
                            return;
                        }
                    }
                    hasMore = false;
                    // On error, page index steps back by one (floor 0) so the same page is asked
                    // again; 3 becomes 2 quietly, 1 becomes 0 and shows error 11; code -30087
                    // instead clears the role list.
                    if (errCode != 0 || result != 0) {
                        if (result != -30087) {
                            // 最小是0
                            pageIndex = 0 < pageIndex ? pageIndex - 1 : 0;
                            if (pageIndex == 0) {
                                showErrorCode(11);
                            }
                        } else {
                            List<Role> roles = new ArrayList<>();
                            updateRoleList(roles);
                        }
                        return;
                    }
                    if (json == null || json.optJSONObject("data") == null) {
                        showErrorCode(11);
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    JSONArray array = data.optJSONArray("list");
                    boolean hasMoreData = data.optBoolean("hasmore");
                    // The server's "lasteventtime" is stored in mode, and onAttach passes it into
                    // the next page request.
                    mode = data.optInt("lasteventtime");
                    if (role == null) {
                        showErrorCode(11);
                        return;
                    }
                    long roleId = role.f_roleId;
                    if (array == null) {
                        showErrorCode(10);
                        return;
                    }
                    // appendMatches returns how many entries were added. Zero rolls the page back
                    // exactly as an error does, showing error 10 when the page reaches 0.
                    int hasAdd = playGameCache.appendMatches(pageIndex, array, roleId, roleType);
                    hasMore = false;
                    if (hasAdd == 0) {
                        // 如果插入数据失败，回退页数
                        // 最小是0
                        pageIndex = 0 < pageIndex ? pageIndex - 1 : 0;
                        if (pageIndex == 0) {
                            showErrorCode(10);
                        }
                    } else {
                        loadRoleCards(roleId);
                    }
                    // loading here means the list is exhausted. With it true, onAttach stops
                    // requesting pages and may show the "no more records" toast.
                    loading = !hasMoreData;
                }
            });
        }
    };

    public CompactRoleCardPresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        refreshFragment();
        eventManager = new EventSubscriptions();
        // Lets eventProc react when the role area changes.
        eventManager.subscribe(EventId.ON_ROLE_AREA_CHANGED, this);
    }

    /**
     * On the handler thread, replaces all items with one type-31 card that holds a single empty
     * string, then tells the fragment the data is loaded.
     */
    @Override
    protected void showEmptyState() {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
                setLoadingState(true);
                List<RoleCardItem> list = new ArrayList<>();
                List<String> maps = new ArrayList<>();
                maps.add("");
                RoleCardItem error = new RoleCardItem(31, viewType, maps);
                list.add(error);
                items.clear();
                items.addAll(list);
                fragment.onDataLoaded();
            }
        });
    }

    @Override
    public int getCardType() {
        return viewType;
    }

    @Override
    protected RoleCardItem buildCardData(List<String> playGames, Object extra) {
        return new RoleCardItem(1, viewType, playGames);
    }

    /**
     * Merges the roles of the parent home page's presenter when one exists, then runs the same
     * prepare and reload sequence as onRoleRefreshed.
     */
    @Override
    public void onRoleLoaded() {
        if (fragment != null) {
            if (fragment.getParentHomePage() != null) {
                BaseRoleCardPresenter parent = fragment.getParentHomePage().getPresenter();
                if (parent != null) {
                    mergeRoles(parent.roleMap);
                }
            }
            fragment.onPageRefresh();
        }
        prepareRoles();
        reloadRoles();
        reloadCurrent();
    }

    @Override
    public void onRoleRefreshed() {
        loadRoles();
        onResumeRefresh();
        fragment.onPageRefresh();
        prepareRoles();
        reloadRoles();
        reloadCurrent();
    }

    @Override
    public void onGameResult(int type, final int code, final String msg, final JSONObject dataJson, final Object extra) {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                RoleModel role = getCurrentRoleModel();
                if (role != null && extra != null && extra instanceof Long) {
                    long roleId = (Long)extra;
                    if (roleId != role.f_roleId && roleId > 0) {
                        return;
                    }
                }
                // Together with refreshed, this lets onRoleFallback notify the fragment once both
                // replies have arrived.
                needRefresh = true;
                fragment.onPageResume();
                if (type == 0 && code == 0) {
                    // A success without a role or a "data" object falls back and empties the list.
                    // This path returns before onJsonReceived.
                    if (role == null || dataJson == null || dataJson.optJSONObject("data") == null) {
                        onRoleFallback();
                        List<Role> roles = new ArrayList<>();
                        updateRoleList(roles);
                        return;
                    }
                    JSONObject data = dataJson.optJSONObject("data");
                    String roleString = dataJson.toString();
                    if (!TextUtils.isEmpty(roleString)) {
                        // For the main role, "isMainRole" is added to data, and data is written
                        // back into dataJson before it is serialised, so the stored string carries
                        // the flag.
                        if (role.f_isMainRole) {
                            try {
                                data.put("isMainRole", true);
                                dataJson.put("data", data);
                                role.roleCardJSon = dataJson.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            role.roleCardJSon = roleString;
                        }
                        RoleModel parsed = RoleModel.parse(role, data);
                        roles.set(curRoleIndex, parsed);
                        updateRoleList(roles);
                    }
                } else {
                    if (code != -30087) {
                        TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                    } else {
                        List<Role> roles = new ArrayList<>();
                        updateRoleList(roles);
                    }
                }
                // Reached after every path except the missing-data return above.
                onRoleFallback();
                fragment.onJsonReceived(dataJson);
            }
        });
    }

    @Override
    public void updateRoleData(List<Role> list, Object flow) {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<Role> roleList = new ArrayList<>();
                roleList.addAll(list);
                roles.clear();
                roles.addAll(roleList);
                if (!isSelf && roles.size() <= 0) {
                    fragment.onPageResume();
                    showRoleEmpty();
                    showEmptyState();
                    return;
                } else if (isSelf && roles.size() <= 0) {
                    fragment.onPageResume();
                    showRoleEmpty();
                    showEmptyState();
                    return;
                }
                applyRoleCard(flow);
            }
        });
    }

    @Override
    public void onPlayGameItemClick(Object object, AdapterView<?> adapterView, View view, int i, long l) {
        if (object instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo playGame = (HomePagePlayGameInfo) object;
            if (TextUtils.isEmpty(playGame.battleId)) {
                return;
            }
            RoleModel roleModel = getCurrentRoleModel();
            if (roleModel == null) {
                return;
            }
            String roleString = roleModel.roleCardJSon;
            try {
                JSONObject role = new JSONObject(roleString);
                if (isSelf) {
                    RoleCardReporter.sendRoleTextMessage(roleType, role, playGame.battleId);
                } else {
                    RoleCardReporter.sendRoleIdMessage(roleType, role, playGame.battleId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && totalItemCount > 0) {
            ListView listView = (ListView) absListView;
            if (firstVisibleItem == 0 && listView.getChildAt(0) != null) {
                if (scrollOffset == 0 && listView.getPaddingTop() > 0) {
                    scrollOffset = listView.getChildAt(0).getTop();
                }
            }
            View sectionView = listView.getChildAt(0);
            if (sectionView == null) {
                return;
            }
            int top = sectionView.getTop();
            if (firstVisibleItem == 1 && top <= scrollOffset + 10 && sectionView instanceof BaseHonorView) {
                if (listCallback != null) {
                    listCallback.onTabSelected(8);
                }
                if (infoCallback != null) {
                    RoleModel roleModel = getCurrentRoleModel();
                    if (roleModel != null) {
                        infoCallback.onRoleTabChanged(roleModel, 0);
                    }
                }
            } else if (firstVisibleItem >= 3 && sectionView instanceof BaseBattleView) {

                if (infoCallback != null) {
                    RoleModel roleModel = getCurrentRoleModel();
                    if (roleModel != null) {
                        infoCallback.onRoleTabChanged(roleModel, 0);
                    }
                }
                if (listCallback != null) {
                    listCallback.onTabSelected(8);
                }
            } else if (firstVisibleItem == 2 && sectionView instanceof BaseBattleTitleView) {
                if (infoCallback != null) {
                    RoleModel roleModel = getCurrentRoleModel();
                    if (roleModel != null) {
                        infoCallback.onRoleTabChanged(roleModel, 0);
                    }
                }
            }
            // Runs after the branches above. At position 0, state 0 is reported once the first row
            // has scrolled above the top, and 8 while it is still fully shown.
            if (firstVisibleItem == 0) {
                View roleView = absListView.getChildAt(firstVisibleItem);
                if (roleView != null) {
                    int roleTop = roleView.getTop();
                    if (infoCallback != null) {
                        RoleModel roleModel = getCurrentRoleModel();
                        if (roleModel != null) {
                            if (roleTop < 0) {
                                infoCallback.onRoleTabChanged(roleModel, 0);
                            } else {
                                infoCallback.onRoleTabChanged(roleModel, 8);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onListIdle() {
        RoleModel roleModel = getCurrentRoleModel();
        if (roleModel == null) {
            fragment.onPageCreated();
            return;
        }
        onRoleChanged();
        prepareRoles();
        reloadCurrent();
    }

    @Override
    public void onRoleChanged() {
        pageIndex = 0;
        loading = false;
        firstLoad = true;
        needRefresh = false;
        refreshed = false;
    }

    @Override
    public void updateHeader() {
        if (fragment.isLoading()) {
            viewType = 10;
        } else {
            HomePageInfo homePageInfo = fragment.getHomePageInfo();
            if (homePageInfo.ownerId == homePageInfo.getCurrentUserId()) {
                if (fragment.isActivityValid()) {
                    viewType = 8;
                } else {
                    viewType = 9;
                }
            } else {
                viewType = 9;
            }
        }
    }

    @Override
    public boolean canScrollUp() {
        return true;
    }

    @Override
    protected void showContent() {
        List<Object> contents = new ArrayList<>();
        if (items.size() >= 4 && viewType != 7) {
            for (int i = 0; i < 4; i++) {
                contents.add(items.get(i));
            }
        } else {
            List<String> maps = null;
            if (viewType == 7) {
                maps = new ArrayList<>();
                maps.add("");
            }
            RoleCardItem role = new RoleCardItem(1, viewType, maps);
            contents.add(role);
            RoleCardItem battle = new RoleCardItem(30);
            contents.add(battle);
            RoleCardItem detail = new RoleCardItem(4);
            contents.add(detail);
            RoleCardItem title = new RoleCardItem(15);
            contents.add(title);
        }
        items.clear();
        items.addAll(contents);
    }
    @Override
    public void eventProc(EventId eventId, Object data) {
        if (eventId == EventId.ON_ROLE_AREA_CHANGED) {
            if (data != null) {
                Object[] param = (Object[]) data;
                if (param.length <= 0) {
                    return;
                }
                Object p0 = param[0];
                if (p0 instanceof Long) {
                    long roleId = (Long) p0;
                    if (roles == null || roles.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < roles.size(); i++) {
                        Role role = roles.get(i);
                        if (role.f_roleId == roleId) {
                            curRoleIndex = i;
                        }
                    }
                    onListIdle();
                }
            }
        }
    }

    @Override
    public void showRoleEmpty() {
        // Layout 7 makes showContent build the empty-role placeholder.
        viewType = 7;
    }

    @Override
    public void onRoleFallback() {
        if (needRefresh && refreshed) {
            fragment.onPageCreated();
        }
    }

    @Override
    protected void loadPlayGames(long roleId, int mode, int beginPage, int endPage) {
        hasMore = true;
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        long gameUserId = 0;
        if (roleId <= 0) {
            gameUserId = homePageInfo.ownerId;
        }
        LegacyNetScene scene = new RoleBattleListScene(roleId, mode, gameUserId);
        // This role id comes back as extra in netCallback and drives its stale-reply filter.
        scene.setObject(roleId);
        scene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    @Override
    public void onAttach() {
        if (roles != null && roles.size() > 0) {
            RoleModel roleModel = getCurrentRoleModel();
            if (!hasPendingItem() && !loading && !hasMore && roleModel != null) {
                showNoData();
                hasMore = true;
                requestPage(roleModel.f_roleId, mode, ++pageIndex);
            } else {
                showLoading();
                setLoadingState(true);
            }
        }
        // On the first load after exhaustion, and only when battle entries are present, shows the
        // "no more records" toast once by clearing firstLoad.
        if (loading && firstLoad) {
            boolean hasGame = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof HomePagePlayGameInfo) {
                    hasGame = true;
                    break;
                }
            }
            if (hasGame) {
                firstLoad = false;
                setLoadingState(true);
                TGTToast.showToast("没有更多战绩了", Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Pending means a RoleCardItem of type 9, 10 or 11 is present. Null and non-RoleCardItem items are
     * skipped.
     */
    public boolean hasPendingItem() {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item == null || !(item instanceof RoleCardItem)) {
                continue;
            }
            RoleCardItem roleInfo = (RoleCardItem) item;
            if (roleInfo.type == 10 ||
                    roleInfo.type == 11 ||
                    roleInfo.type == 9) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fetchRoles(final int type, final boolean refresh) {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (roles != null && roles.size() > 0) {
                    RoleModel roleModel = getCurrentRoleModel();
                    if (roleModel != null) {
                        loadRoleCardsPage(roleModel.f_roleId, type, refresh);
                    }
                }
            }
        });
    }

    /**
     * Always passes 0 as the end page.
     */
    protected void requestPage(long roleId, int mode, int pageIndex) {
        loadPlayGames(roleId, mode, pageIndex, 0);
    }
}
