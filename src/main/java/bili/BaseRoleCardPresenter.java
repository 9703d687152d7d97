/*
 * Drives a role card screen. It keeps the roles of one role type, the index of the selected role,
 * and a list of display items in which applyRoleCard puts the built role card at slot 0. Role
 * lists come from the role map, from a RolePresenter, or from a single placeholder role.
 * Selecting, reordering and merging roles all end in updateRoleData or refreshAll, and the UI work
 * is posted to the main handler. Subclasses supply the card item, the header, the content and the
 * match loading, while roleType and isSelf, set through setRoleInfo, steer most branches here.
 */
package bili;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRoleCardPresenter implements ValueListener {
    protected Context context;
    protected HomePageBaseFragment fragment;
    /**
     * Set through setCardCallback; getCurrentCard returns null until it is set.
     */
    HomePageBaseFragment.RoleCardProvider cardCallback;
    HomePageBaseFragment.TabListener listCallback;
    protected HomePageBaseFragment.PanelListener infoCallback;
    /**
     * Created by initCache in the constructor. Holds the current role's cached matches and the
     * pending matches shown once hasMore is false.
     */
    protected MatchHistoryList<HomePagePlayGameInfo> playGameCache;
    /**
     * When true, loadRoles takes its roles from roleMap instead of asking the repository.
     */
    protected boolean useCache;
    protected int roleType;

    /**
     * Every element is cast to RoleModel on read. setRoles and prepareRoles can replace the whole
     * list, so code should read the field each time and not keep its own reference.
     */
    protected List<Role> roles = new ArrayList<>();
    /**
     * Display list for the adapter: slot 0 is the role card set by applyRoleCard, followed by
     * appended match entries and RoleCardItem error or empty entries.
     */
    protected List<Object> items = new ArrayList<>();
    /**
     * Role lists keyed by role type. Replaced by reference in setRoleInfo and mergeRoles.
     */
    public SparseArray<List<Role>> roleMap = new SparseArray<>();

    /**
     * A shared instance that getRoleCardInfo refills on each call.
     */
    TaskState cardRoleInfo = new TaskState();
    //roleId
    protected long currentRoleId = -1;
    /**
     * Compared with currentRoleId in setRoleInfo to decide isSelf.
     */
    protected long defaultRoleId = -1;
    protected boolean isSelf = true;
    /**
     * Id of the account's current role when the presenter was built, or 0 if there was none. It is
     * passed to the repository requests.
     */
    protected long selfRoleId;
    //游戏加载
    int pageIndex;
    /**
     * Once false, loadRoleCardsPage shows the pending matches from playGameCache instead of
     * starting a load.
     */
    boolean hasMore = true;
    int mode;
    boolean loading;
    /**
     * needRefresh and refreshed are always set together, by markRefreshed.
     */
    boolean needRefresh;
    boolean refreshed;
    boolean firstLoad = true;
    RolePresenter roleRepository;

    protected int curRoleIndex = 0;//当前选择角色
    /**
     * lastRoleId and lastChangeTime throttle prepareRoles: a second request for the same role
     * within 500 ms is dropped.
     */
    long lastRoleId = 0;
    long lastChangeTime = 0;
    boolean autoRefresh = true;


    /**
     * initCache runs before anything else. The new RolePresenter gets this presenter as its
     * callback target, and selfRoleId is read from the account once.
     */
    public BaseRoleCardPresenter(Context context, HomePageBaseFragment fragment) {
        initCache();
        this.context = context;
        this.fragment = fragment;
        roleRepository = new RolePresenter(this);
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        selfRoleId = currentRole != null ? currentRole.f_roleId : 0;
    }

    public abstract int getCardType();

    public abstract void updateHeader();

    /**
     * Called by applyRoleCard and the loading paths while items is empty, before anything writes
     * slot 0.
     */
    protected abstract void showContent();

    /**
     * Receives one role card JSON string per role, in roles order, plus the args given to
     * applyRoleCard. A null return leaves items unchanged.
     */
    protected abstract RoleCardItem buildCardData(List<String> roleList, Object obj);

    /**
     * Empty in the base class; resetState reaches it through reloadCurrent.
     */
    public void fetchRoles(int gameId, boolean isOld) {
    }

    public abstract void onGameResult(int requestType, int errcode, String errmsg, JSONObject result, Object source);

    public void onRoleLoaded() {
    }

    public void onRoleRefreshed() {
    }

    public boolean isRefreshable() {
        return true;
    }

    public void onTabSelected(boolean selected) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }

    public boolean canScrollUp() {
        return false;
    }

    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onListIdle() {
    }

    /**
     * Hook that selectRole, onValue and onRoleOrderChanged call after the index or the order
     * changes and before refreshAll.
     */
    protected void onRoleChanged() {
    }

    public void onLoadFinished(boolean success, boolean cache, long gameId) {
    }

    public boolean hasPendingLoad() {
        return false;
    }

    /**
     * Called from the fallback paths of prepareRoles and reloadRoles, right after markRefreshed.
     */
    public abstract void onRoleFallback();

    /**
     * Called together with showEmptyState when there are no roles to show.
     */
    public abstract void showRoleEmpty();

    public AnimatorController getBanner() {
        return null;
    }

    protected void onResumeRefresh() {
    }

    /**
     * Started by loadRoleCardsPage for the first page; what arrives after that depends on the
     * subclass.
     */
    protected abstract void loadPlayGames(long roleId, int gameId, int start, int count);


    /**
     * A loaded page info always gets the normal presenter. Otherwise game ids 1008 and 10012 get
     * the compact presenter and every other id gets the normal one.
     */
    public static BaseRoleCardPresenter createPresenter(Context context, int gameId, int type, HomePageBaseFragment fragment) {
        if (fragment.getHomePageInfo().loaded) {
            return new NormalRoleCardPresenter(context, fragment);
        } else if (gameId == 1008 || gameId == 10012) {
            return new CompactRoleCardPresenter(context, fragment);
        } else {
            return new NormalRoleCardPresenter(context, fragment);
        }
    }

    /**
     * Creates the match cache only if it is still null, under a class lock.
     */
    private void initCache() {
        synchronized (ContactListLoader.class) {
            if (playGameCache == null) {
                playGameCache = new MatchHistoryList<>();
            }
        }
    }

    /**
     * Loads the matches for roleId and the current roleType, then appends them to items. If there
     * are none, it posts showNoData instead.
     */
    private void loadCachedGames(long roleId) {
        playGameCache.loadMatches(roleId, roleType);
        List<HomePagePlayGameInfo> cachedgames = playGameCache.getCachedMatches();
        if (cachedgames != null && cachedgames.size() > 0) {
            items.addAll(playGameCache.getCachedMatches());
        } else {
            showNoData();
        }
    }

    /**
     * Used by the fallback paths so later refresh logic sees both flags set.
     */
    private void markRefreshed() {
        needRefresh = true;
        refreshed = true;
    }
    //显示空 无任何角色

    protected void showEmptyState() {
        // Returns without a handler, and also when GameManager.isCFTypeGatherGame() is true.
        // Otherwise it posts the loading and content calls and appends a RoleCardItem with code 10
        // before notifying the fragment.
        if (getHandler() == null) return;
        if (GameManager.isCFTypeGatherGame()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
                setLoadingState(true);
                showContent();
                items.add(new RoleCardItem(10));
                fragment.onDataLoaded();
            }
        });
    }


    /**
     * A non-empty roles list goes straight to the repository. Otherwise the list comes from
     * roleMap or the repository, and a non-empty result is sent and copied into roles. A null or
     * empty result goes to updateRoleList with an empty list, which reaches the empty-state path.
     */
    protected void loadRoles() {
        List<Role> allDatas = roles;
        if (allDatas != null && allDatas.size() > 0) {
            roleRepository.updateRoleCard(allDatas, roleType, curRoleIndex);
        } else {
            List<Role> roleModels;
            if (useCache) {
                // May be null; the size check below covers that case.
                roleModels = roleMap.get(roleType);
            } else {
                roleModels = roleRepository.getRoleModels(roleType);
                Role curRole = AccountMgr.getInstance().getCurrentRole();
                Role firstRole = roleModels.size() > 0 ? roleModels.get(0) : null;
                Role newQueryRole = null;
                int queryIndex = 0;
                if (null != curRole) {
                    for (int i = 0; i < roleModels.size(); i++) {
                        Role role = roleModels.get(i);
                        if (curRole.f_roleId != role.f_roleId) {
                            continue;
                        } else {
                            queryIndex = i;
                            newQueryRole = role;
                            break;
                        }
                    }
                    // Moves the account's current role to the front by swapping it with the first
                    // role. For example, [A,B,C] with current C gives queryIndex 2 and becomes
                    // [C,B,A]. If the current role is already first or is absent, queryIndex stays
                    // 0 and nothing moves.
                    if (queryIndex > 0) {
                        roleModels.set(queryIndex, firstRole);
                        roleModels.set(0, newQueryRole);
                    }
                }
            }
            if (roleModels != null && roleModels.size() > 0) {
                roleRepository.updateRoleCard(roleModels, roleType, curRoleIndex);
                roles.clear();
                roles.addAll(roleModels);
            } else {
                //显示空界面
                updateRoleList(new ArrayList<>());
            }
        }
    }

    /**
     * Returns null when the list is empty or position is at or past its end.
     */
    public RoleModel getRoleModel(int position) {
        if (roles != null && roles.size() > 0 && roles.size() > position) {
            return (RoleModel) roles.get(position);
        }
        return null;
    }

    public List<Role> getRoles() {
        return roles;
    }

    /**
     * Returns true as soon as any item is a HomePagePlayGameInfo.
     */
    public boolean hasPlayGameInfo() {
        boolean hasPlayGameInfo = false;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i) instanceof HomePagePlayGameInfo) {
                hasPlayGameInfo = true;
                break;
            }
        }
        return hasPlayGameInfo;
    }

    public void updateRoleList(List<Role> roleModels) {
        updateRoleData(roleModels, null);
    }

    /**
     * roleModels must not be null. On the new-common layout with a level above 0 other than 1002,
     * prepareRoles runs first, unless the level is 20001 and the fragment has no parent fragment.
     * The posted task then swaps the list in and picks either the empty state or applyRoleCard.
     */
    public void updateRoleData(final List<Role> roleModels, final Object requestParams) {
        if (getHandler() == null) return;
        if (GameManager.isNewCommon() && fragment.getHomePageInfo().level > 0 && fragment.getHomePageInfo().level != 1002) {
            if (fragment.getHomePageInfo().level == 20001 && !fragment.hasParentFragment()) {
                TLog.v("liming", "updateRoleCardData 不处理");
            } else {
                prepareRoles();
            }
            TLog.v("liming", "updateRoleCardData");
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Copies before clearing because callers such as mergeRoles pass this.roles
                // itself. Clearing first would empty the source before it is read.
                List<Role> tempRoles = new ArrayList<>();
                tempRoles.addAll(roleModels);
                roles.clear();
                roles.addAll(tempRoles);
                // 自己或者游戏圈中有角色，才访问数据
                if (!isSelf) {
                    // For someone else's page, emptiness is judged by the role map entry, not by
                    // the list just set.
                    List<Role> queryRoles = roleMap.get(roleType);
                    if (queryRoles == null || queryRoles.size() <= 0) {
                        fragment.onPageResume();
                        showRoleEmpty();
                        showEmptyState();
                        return;
                    }

                }

                if (isSelf && roles.size() <= 0) {
                    fragment.onPageResume();
                    showRoleEmpty();
                    showEmptyState();
                    return;
                }
                applyRoleCard(requestParams);
            }
        });
    }

    /**
     * Acts only on a play-game item with non-empty content while a current role exists. The role
     * card JSON goes with the content as a text message on one's own page and as an id message
     * otherwise. If the JSON fails to parse, the error is printed and nothing is sent.
     */
    public void onPlayGameItemClick(Object item, AdapterView<?> parent, View view, int position, long id) {
        if (item instanceof HomePagePlayGameInfo) {
            HomePagePlayGameInfo gameInfo = (HomePagePlayGameInfo) item;
            if (TextUtils.isEmpty(gameInfo.content)) {
                return;
            }
            RoleModel roleModel = getCurrentRoleModel();
            if (roleModel == null) return;
            String roleJsonStr = roleModel.roleCardJSon;
            try {
                JSONObject roleJson = new JSONObject(roleJsonStr);
                if (isSelf) {
                    RoleCardReporter.sendRoleTextMessage(roleType, roleJson, gameInfo.content);
                } else {
                    RoleCardReporter.sendRoleIdMessage(roleType, roleJson, gameInfo.content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the current index, an empty list and indexes at or past the end. The new role's id
     * is written to the page info's createTime before onRoleChanged and refreshAll, and event
     * "23000" is reported with that id last.
     */
    public void selectRole(int index) {
        if (index == curRoleIndex) {
            return;
        }
        if (roles == null || roles.size() <= 0) {
            return;
        }
        if (roles.size() <= index) {
            return;
        }
        fragment.onTabReselected();
        RoleModel roleModel = (RoleModel) roles.get(index);
        curRoleIndex = index;
        HomePageInfo pageInfo = fragment.getHomePageInfo();
        pageInfo.createTime = roleModel.f_roleId;
        fragment.updateHomePageInfo(pageInfo);
        onRoleChanged();
        refreshAll();
        AccountStatisticsReporter.reportRoleIdEvent("23000", pageInfo.createTime);
    }


    /**
     * Merges a copy of the roles through the repository and looks for the current role's id in the
     * result. If found, only the index and the list shown change. If not found, selection falls
     * back to index 0, roles is replaced, and a full refresh follows. An empty input just
     * refreshes.
     */
    public void onRoleOrderChanged(Object args) {
        fragment.onTabReselected();
        List<Role> inputRoles = new ArrayList<>();
        inputRoles.addAll(roles);
        if (inputRoles.size() <= 0) {
            onRoleChanged();
            refreshAll();
            return;
        }
        List<Role> tempRoles = roleRepository.mergeRoles(inputRoles, roleType, curRoleIndex);
        if (tempRoles == null || tempRoles.size() <= 0) {
            return;
        }
        // Read from the old list and index, since roles has not been replaced yet.
        RoleModel curRole = getCurrentRoleModel();
        if (curRole == null) {
            return;
        }
        boolean find = false;
        for (int i = 0; i < tempRoles.size(); i++) {
            Role role = tempRoles.get(i);
            if (role.f_roleId == curRole.f_roleId) {
                curRoleIndex = i;
                //单纯展示现在改变角色
                updateRoleList(tempRoles);
                find = true;
                break;
            }
        }
        if (!find) {
            curRoleIndex = 0;
            roles.clear();
            roles.addAll(tempRoles);
            onRoleChanged();
            refreshAll();
        }
    }

    /**
     * Resets paging so the next loadRoleCardsPage takes the first-page branch, then re-fetches
     * roles for the fragment's game.
     */
    public void resetState() {
        firstLoad = true;
        pageIndex = 0;
        loading = false;
        reloadCurrent();

    }

    /**
     * Posts the fragment's onRetry to the main thread.
     */
    public void showLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onRetry();
            }
        });

    }

    /**
     * An EmptyHolder82 value opens account management. Otherwise index counts from the second role.
     * With index = 0 and curRoleIndex = 0, roles[1] moves into slot 0 and the old current role goes
     * to slot 1. curRoleIndex itself does not change.
     */
    @Override
    public void onValue(Object value, int index) {
        if (value instanceof EmptyHolder82) {
            fragment.launchAccountManage();
        } else {
            RoleModel currentRole = getCurrentRoleModel();
            if (roles == null || roles.size() <= 0 || currentRole == null) {
                return;
            }
            fragment.onTabReselected();

            // The tapped entry sits one past index, so index must stay below roles.size() - 1.
            RoleModel roleModel = (RoleModel) roles.get(1 + index);
            roles.set(index + 1, currentRole);
            roles.set(curRoleIndex, roleModel);

            HomePageInfo pageInfo = fragment.getHomePageInfo();
            pageInfo.createTime = roleModel.f_roleId;
            fragment.updateHomePageInfo(pageInfo);

            onRoleChanged();
            refreshAll();
        }
    }

    /**
     * Accepts only 0 up to size - 1. For example, with 3 roles, 3 is logged and the old index is
     * kept.
     */
    public void setCurRoleIndex(int curRoleIndex) {
        if (curRoleIndex >= 0 && curRoleIndex < roles.size()) {
            this.curRoleIndex = curRoleIndex;
        } else {
            TLog.d("ABC", "IndexOutOfBound in setCurRoleIndex");
            return;
        }
    }

    /**
     * The selfRoleId argument is stored in currentRoleId, not in the selfRoleId field. The map is
     * kept by reference, and isSelf is true only when the two ids are equal.
     */
    public void setRoleInfo(long defaultRoleId, long selfRoleId, int roleType, SparseArray<List<Role>> map) {
        this.defaultRoleId = defaultRoleId;
        this.currentRoleId = selfRoleId;
        this.roleType = roleType;
        roleMap = map;
        isSelf = this.defaultRoleId == this.currentRoleId;
    }

    public void setUseCache(boolean enabled) {
        useCache = enabled;
    }

    /**
     * Posts the flag to the fragment's onFocusChanged.
     */
    protected void setLoadingState(final boolean loading) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onFocusChanged(loading);
            }
        });
    }

    /**
     * Posts the fragment's onPageFirstShow.
     */
    public void showNoData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onPageFirstShow();
            }
        });
    }

    public void setCardCallback(HomePageBaseFragment.RoleCardProvider provider) {
        cardCallback = provider;
    }

    public void setListCallback(HomePageBaseFragment.TabListener listener) {
        listCallback = listener;
    }

    protected void refreshFragment() {
        fragment.onRetry();
    }

    /**
     * Keeps the caller's list itself, so the later clear and addAll calls on roles change that
     * list.
     */
    public void setRoles(List<Role> queryRoles) {
        roles = queryRoles;
    }

    public void setInfoCallback(HomePageBaseFragment.PanelListener infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * Passes its argument as the roleId of loadRoleCardsPage, with the fragment's game id and
     * firstVisible false.
     */
    void loadRoleCards(long gameId) {
        loadRoleCardsPage(gameId, fragment.getGameId(), false);
    }

    /**
     * On the main thread, shows loading unless firstVisible. The first page starts the
     * asynchronous load. When the fragment can't swipe and firstVisible is false, it also shows
     * content first: cached matches on one's own page, no-data otherwise. When hasMore is false,
     * it appends the pending matches or error code 10. Any other state does nothing.
     */
    void loadRoleCardsPage(final long roleId, final int gameId, final boolean firstVisible) {
        if (getHandler() == null) return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!firstVisible) {
                    showLoading();
                }
                if (pageIndex == 0 && !loading) {
                    pageIndex++;
                    loading = false;
                    //第一次进入加载缓存数据
                    if (fragment.canSwipe() || firstVisible) {
                        //第一页用异步加载
                        loadPlayGames(roleId, 0, pageIndex, gameId);
                    } else {
                        showContent();
                        if (isSelf) {
                            loadCachedGames(roleId);
                        } else {
                            showNoData();
                        }
                        //第一页用异步加载
                        loadPlayGames(roleId, 0, pageIndex, gameId);
                        fragment.onDataLoaded();
                    }

                } else if (!hasMore) {
                    showContent();
                    List<HomePagePlayGameInfo> dataList = playGameCache.getPendingMatches();
                    if (dataList != null && dataList.size() > 0) {
                        items.addAll(playGameCache.getPendingMatches());
                        fragment.onDataLoaded();
                    } else {
                        showErrorCode(10);
                    }

                }
            }
        });


    }

    /**
     * Same as showErrorMessage with an empty message.
     */
    void showErrorCode(int errcode) {
        showErrorMessage(errcode, "");
    }


    /**
     * Posts to the main thread and appends a RoleCardItem that carries errcode and errmsg. Skipped
     * when there is no handler.
     */
    void showErrorMessage(final int errcode, final String errmsg) {
        if (getHandler() == null) return;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
                setLoadingState(true);
                showContent();
                RoleCardItem model = new RoleCardItem(errcode);
                model.setMessage(errmsg);
                items.add(model);
                fragment.onDataLoaded();
            }
        });
    }

    /**
     * Returns null until a card callback is set.
     */
    public BaseRoleCardFragment getCurrentCard() {
        if (cardCallback == null) return null;
        return cardCallback.getRoleCardFragment();
    }

    /**
     * Returns "" without a current role. A missing card JSON is built as {"data":{roleName,
     * roleIcon, ...}} and stored on the model, so later calls reuse it. If building fails, the
     * field is returned as it was.
     */
    public String getRoleCardJson() {
        RoleModel roleModel = getCurrentRoleModel();
        if (roleModel == null) return "";
        if (TextUtils.isEmpty(roleModel.roleCardJSon)) {
            JSONObject data = new JSONObject();
            JSONObject root = new JSONObject();

            try {
                data.put("roleName", roleModel.f_roleName);
                data.put("roleIcon", roleModel.f_roleIcon);
                data.put("roleId", roleModel.f_roleId);
                data.put("level", roleModel.f_stringLevel);
                data.put("areaName", roleModel.f_areaName);
                data.put("areaId", roleModel.f_areaId);
                data.put("serverName", roleModel.f_serverName);
                data.put("serverId", roleModel.f_serverId);
                data.put("gameAge", roleModel.gameAge);
                data.put("gameOnline", roleModel.gameOnline);

                root.put("data", data);
                roleModel.roleCardJSon = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return roleModel.roleCardJSon;

    }

    /**
     * Clears items first so the next load starts from an empty list. It then hides the page,
     * redraws the header, resumes the page, and calls onRoleRefreshed for one's own page or
     * onRoleLoaded otherwise.
     */
    public void refreshAll() {
        items.clear();
        fragment.onPageHidden();
        updateHeader();
        fragment.onPageResume();
        if (isSelf) {
            onRoleRefreshed();
        } else {
            onRoleLoaded();
        }
    }

    /**
     * Returns null when curRoleIndex is at or past the end of roles.
     */
    public RoleModel getCurrentRoleModel() {
        if (roles != null && roles.size() > 0 && roles.size() > curRoleIndex) {
            return (RoleModel) roles.get(curRoleIndex);
        }
        return null;
    }

    public List<Object> getItems() {
        return items;
    }

    public int getRoleType() {
        return roleType;
    }

    /**
     * Requests details for the current roles, throttled per role. With no roles, it uses the role
     * map entry. If the map has no entry, it uses a placeholder default role whose id is the page
     * info's updateTime, and requests its info. The placeholder is also used when the map is
     * empty, but only for someone else's active page, and then without the fallback call.
     */
    protected void prepareRoles() {
        if ((roles == null || roles.isEmpty()) && !GameManager.isNewCommon() && !GameManager.isDNFIP() && !GameManager.isNZIP() && GameManager.isGatherGame()) {
            roles = roleRepository.getRoleModels(roleType);
        }
        if (roles != null && roles.size() > 0) {
            if (curRoleIndex < roles.size()) {
                // lastChangeTime is updated even when the request is skipped. For example, calls
                // for role 7 at 1000, 1300 and 1700 ms are all dropped, because each gap is under
                // 500.
                long pastTime = System.currentTimeMillis() - lastChangeTime;
                lastChangeTime = System.currentTimeMillis();
                if (lastRoleId == roles.get(curRoleIndex).f_roleId && pastTime < 500) {
                    //刷新太过屡繁
                    return;
                }
            }
            roleRepository.requestRoleDetail(roles, roleType, selfRoleId, 4, curRoleIndex);
            if (curRoleIndex < roles.size()) {
                lastRoleId = roles.get(curRoleIndex).f_roleId;
            }
        } else {
            if (roleMap.size() > 0) {
                List<Role> models = roleMap.get(roleType);
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                if (models != null && models.size() > 0) {
                    roles.clear();
                    roles.addAll(models);
                    roleRepository.requestRoleDetail(roles, roleType, selfRoleId, 4, curRoleIndex);
                } else {
                    List<Role> targetRoles = new ArrayList<>();
                    RoleModel model = new RoleModel();
                    model.f_roleId = fragment.getHomePageInfo().updateTime;
                    model.isDefaultRole = true;
                    targetRoles.add(model);
                    roles.clear();
                    roles.addAll(targetRoles);
                    roleRepository.requestRoleInfo(roleType, selfRoleId, model.f_roleId, defaultRoleId);
                    markRefreshed();
                    onRoleFallback();
                }
            } else if (defaultRoleId != currentRoleId && fragment.isPageActive()) {
                List<Role> temp = new ArrayList<>();
                RoleModel model = new RoleModel();
                model.f_roleId = fragment.getHomePageInfo().updateTime;
                model.isDefaultRole = true;
                temp.add(model);
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                roles.clear();
                roles.addAll(temp);
                roleRepository.requestRoleInfo(roleType, selfRoleId, model.f_roleId, defaultRoleId);
            }
        }
    }

    /**
     * Writes defaultRoleId into startTime and selfRoleId into endTime on every call, then returns
     * the shared instance.
     */
    public TaskState getRoleCardInfo() {
        cardRoleInfo.startTime = defaultRoleId;
        cardRoleInfo.endTime = selfRoleId;
        return cardRoleInfo;
    }

    public void onRoleDataChanged(long roleId, String datas) {
    }

    public void onAttach() {
    }


    /**
     * Tells the panel listeners about the current role and replaces it with the model parsed from
     * its card JSON's "data" object. It then builds one JSON string per role, skipping null
     * entries, and puts the built card at slot 0 of items.
     */
    protected void applyRoleCard(Object args) {
        final RoleModel roleModel = getCurrentRoleModel();
        if (roleModel == null) return;
        if (GameManager.isNewCommon() && fragment.getPanelListener() != null) {
            fragment.getPanelListener().onRoleChanged(roleModel, false);
        }
        if (null != infoCallback) {
            infoCallback.onRoleChanged(roleModel, false);
        }
        try {
            // A JSON parse failure leaves the current role as it is.
            RoleModel newRole = RoleModel.parseHonorModelList(roleModel, new JSONObject(roleModel.roleCardJSon).optJSONObject("data"));
            roles.set(curRoleIndex, newRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> newRoleCardList = new ArrayList<>();
        for (Object role : roles) {
            RoleModel roleItem = (RoleModel) role;
            if (roleItem == null)
                continue;
            // Fills a missing card JSON the same way getRoleCardJson does, and stores it on each
            // role.
            if (TextUtils.isEmpty(roleItem.roleCardJSon)) {
                JSONObject data = new JSONObject();
                JSONObject root = new JSONObject();
                try {
                    data.put("roleName", roleItem.f_roleName);
                    data.put("roleIcon", roleItem.f_roleIcon);
                    data.put("roleId", roleItem.f_roleId);
                    data.put("level", roleItem.f_stringLevel);
                    data.put("areaName", roleItem.f_areaName);
                    data.put("areaId", roleItem.f_areaId);
                    data.put("serverName", roleItem.f_serverName);
                    data.put("serverId", roleItem.f_serverId);
                    data.put("gameAge", roleItem.gameAge);
                    data.put("gameOnline", roleItem.gameOnline);

                    root.put("data", data);
                    roleItem.roleCardJSon = root.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            newRoleCardList.add(roleItem.roleCardJSon);
        }
        updateHeader();

        if (items.size() <= 0) {
            showContent();
        }

        // Checks the size again because showContent may have added the first entry. If items is
        // still empty, no card is set.
        if (items.size() > 0) {
            RoleCardItem roleInfo2 = buildCardData(newRoleCardList, args);
            if (roleInfo2 != null) {
                items.set(0, roleInfo2);
                fragment.onDataLoaded();
            }


        }
    }

    /**
     * Null only when there is no fragment; the null checks in the posting methods rely on this.
     */
    public Handler getHandler() {
        if (fragment == null) return null;
        return GameToolsManager.getInstance().getMainHandler();
    }


    /**
     * Like prepareRoles but without the throttle. It sends a role action request with
     * currentRoleId, and every empty case shows the empty list, marks the presenter refreshed and
     * calls onRoleFallback.
     */
    void reloadRoles() {
        if (roles != null && roles.size() > 0) {
            roleRepository.requestRoleAction(roles, roleType, currentRoleId, curRoleIndex);
        } else {
            if (roleMap.size() > 0) {
                List<Role> models = roleMap.get(roleType);
                if (roles == null) {
                    roles = new ArrayList<>();
                }
                if (models != null && models.size() > 0) {
                    roles.clear();
                    roles.addAll(models);
                    roleRepository.requestRoleAction(roles, roleType, currentRoleId, curRoleIndex);
                } else {
                    //显示空界面
                    updateRoleList(roles);
                    markRefreshed();
                    onRoleFallback();
                }

            } else {
                //显示空界面
                updateRoleList(new ArrayList<Role>());
                markRefreshed();
                onRoleFallback();
            }
        }
    }

    void reloadCurrent() {
        // Uses -1 as the game id when there is no fragment.
        fetchRoles(fragment != null ? fragment.getGameId() : -1, false);
    }

    public HomePageInfo getPageState() {
        return fragment != null ? fragment.getHomePageInfo() : null;
    }

    public void refreshRoleDetail(long RoleId) {
        roleRepository.requestRoleUpdate(RoleId, roleType, true);
    }

    public String getRoleTitle() {
        // Reads the string through the shared context, not the presenter's own context.
        Context context = GameToolsManager.getInstance().getContext();
        return context.getResources().getString(R.string.REGION_ROLE_CHARACTER);
    }

    /**
     * The parameter shadows the field, so this.roles is the presenter's list. roleMap is replaced
     * even when it has no entry for roleType. Roles are rebuilt in map order, and the current
     * RoleModel object is kept with the new roleTextArray. For example, current id 5 with new ids
     * [3,5] gives [3, current] and curRoleIndex 1.
     */
    public void mergeRoles(SparseArray<List<Role>> roles) {
        if (null == roles) {
            return;
        }
        roleMap = roles;
        //管理下更新下
        List<Role> inputRoles = roles.get(roleType);
        if (inputRoles == null || inputRoles.size() <= 0) {
            return;
        }
        List<Role> tempRoles = new ArrayList<>();
        RoleModel tempRole = getCurrentRoleModel();
        Role curRole;
        boolean find = false;
        for (int i = 0; i < inputRoles.size(); i++) {
            curRole = inputRoles.get(i);
            if (tempRole != null && tempRole.f_roleId == curRole.f_roleId) {
                tempRole.roleTextArray = ((RoleModel) curRole).roleTextArray;
                tempRoles.add(tempRole);
                curRoleIndex = i;
                find = true;
            } else {
                tempRoles.add(curRole);
            }
        }
        if (!GameManager.isNewCommon()) {
            // Outside the new-common layout, a current role missing from the new list still
            // overwrites the slot at the old index, so it stays selected.
            if (!find && null != tempRole && curRoleIndex < tempRoles.size()) {
                tempRoles.set(curRoleIndex, tempRole);
            }
        }
        this.roles.clear();
        this.roles.addAll(tempRoles);
        // Passing the field works because updateRoleData copies it before clearing.
        updateRoleList(this.roles);
    }

    public String getRoleSubtitle() {
        Context context = GameToolsManager.getInstance().getContext();
        return context.getResources().getString(R.string.REGION_ROLE_SUBTITLE);
    }
}
