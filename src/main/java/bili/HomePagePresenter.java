/*
 * Drives a personal home page fragment. It holds the page's HomePageInfo, a game id list, ordered
 * game items and per-game role lists, and it forwards user actions such as follow and blacklist,
 * along with load requests, to a HomePageModel. Results come back through dispatchResult, keyed by
 * scene. On a top-level fragment, dispatchResult caches each raw result so that a child page can
 * replay the all-role-list result through reloadCachedScene instead of loading it again. Most
 * result handlers post to the main handler, update userInfo from the JSON data object, and notify
 * the fragment and whichever listeners are set. release drops the fragment and the request
 * subscriptions, and after that every step that needs the fragment is skipped.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HomePagePresenter {
    /**
     * Subscriptions that release cancels; the field may stay null, which release tolerates.
     */
    protected EventSubscriptions requestTask;
    /**
     * The page being driven; release sets it to null, and each use in this class checks it for
     * null first.
     */
    protected HomePageBaseFragment fragment;
    private HomePageBaseFragment.Callback2 itemListener;
    HomePageBaseFragment.TabListener momentListener;
    HomePageBaseFragment.PanelListener headerListener;
    HomePageBaseFragment.HomePageInfoListener actionListener;
    HomePageBaseFragment.ContentViewProvider sceneListener;
    HomePageBaseFragment.TitleListener refreshListener;
    private HomePageModel model;
    /**
     * Game ids the page shows, filled by initSingleGame, initMultiGame, setGameIds and
     * onGameRolesResult; selectGame uses them to filter and order gameItems.
     */
    private List<Integer> gameIds;
    /**
     * GameItem objects built by selectGame, with the selected game moved to the front.
     */
    private List<GameItem> gameItems;
    /**
     * Role lists keyed by game id; for lists from the server, an object at index 0 is flagged as
     * the main role.
     */
    private SparseArray<List<Role>> roleMap;
    /**
     * Main handler from AppContext; the result handlers post their UI work to it.
     */
    protected Handler handler;
    /**
     * State of the viewed page, filled from server JSON and handed to listeners; pageCount and
     * level hold game ids here.
     */
    protected HomePageInfo userInfo;

    public HomePagePresenter(HomePageBaseFragment fragment) {
        gameIds = new ArrayList<>();
        gameItems = new ArrayList<>();
        roleMap = new SparseArray<>();
        handler = AppContext.getInstance().getMainHandler();
        userInfo = new HomePageInfo();
        // The model is handed this presenter at construction, before the fragment field is set.
        model = new HomePageModel(this);
        this.fragment = fragment;
    }

    public void setItemListener(HomePageBaseFragment.Callback2 listener) {
        itemListener = listener;
    }

    public void setSceneListener(HomePageBaseFragment.ContentViewProvider listener) {
        sceneListener = listener;
    }

    public void setMomentListener(HomePageBaseFragment.TabListener listener) {
        this.momentListener = listener;
    }

    public void setActionListener(HomePageBaseFragment.HomePageInfoListener listener) {
        actionListener = listener;
    }

    public void setUserInfo(HomePageInfo info) {
        userInfo = info;
    }

    public void setRefreshListener(HomePageBaseFragment.TitleListener listener) {
        refreshListener = listener;
    }

    public void setHeaderListener(HomePageBaseFragment.PanelListener listener) {
        headerListener = listener;
    }

    /**
     * Stores the caller's list reference, so later clear and add calls act on that same list.
     */
    public void setGameIds(List<Integer> datas) {
        gameIds = datas;
    }

    public void clearGameIds() {
        gameIds.clear();
    }

    /**
     * In multi-game mode it keeps GameManager's order, filtered to gameIds, then moves the
     * selected game to the front. Example: order ids 1,2,3 with gameIds [3,1] and selected 3 gives
     * items for 3, then 1. An id listed twice in gameIds adds its item twice. Single-game mode
     * keeps only the item GameManager returns for selectedGameId.
     */
    public boolean selectGame(boolean isSingleGame, int selectedGameId) {
        if (!isSingleGame) {
            // 按序排列
            List<GameItem> allGames = GameManager.getInstance().getAllGameByOrder();
            List<GameItem> gameList = new ArrayList<>();
            for (GameItem gameItem : allGames) {
                for (Integer id : gameIds) {
                    if (gameItem.f_gameId == id) {
                        gameList.add(gameItem);
                    }
                }
            }
            gameItems.clear();
            gameItems.addAll(gameList);
            // A copy is made so the selected item can be moved while gameItems is iterated; break
            // stops after the first match.
            gameList = new ArrayList<>(gameItems);
            for (GameItem gameItem : gameItems) {
                if (gameItem.f_gameId == selectedGameId) {
                    gameList.remove(gameItem);
                    gameList.add(0, gameItem);
                    break;
                }
            }
            gameItems.clear();
            gameItems.addAll(gameList);
        } else {
            GameItem gameItem = GameManager.getInstance().getGameItemById(selectedGameId);
            gameItems.clear();
            gameItems.add(gameItem);
        }
        // Both branches enable the moment tab, and the method returns true in every case.
        userInfo.showMoment = true;
        return true;
    }

    /**
     * A child page copies pageCount and level from its parent's info. Otherwise pageCount takes
     * gameId, or the current game id when gameId is 0, and level takes the same value. Example:
     * gameId 0 with current game 12 sets both to 12.
     */
    public void initGameSelection(int gameId) {
        if (fragment != null && fragment.hasParentFragment() && fragment.getParentHomePage() != null) {
            userInfo.pageCount = fragment.getParentHomePage().getHomePageInfo().pageCount;
            userInfo.level = fragment.getParentHomePage().getHomePageInfo().level;
        } else {
            if (gameId == 0) {
                userInfo.pageCount = GameManager.getCurrentGameId();
            } else {
                userInfo.pageCount = gameId;
            }
            userInfo.level = userInfo.pageCount;
        }
    }

    /**
     * Builds a one-role entry for game userInfo.pageCount. A contact found by userInfo.createTime
     * supplies the role fields; without one, only f_roleId is set, from userInfo.updateTime. Each
     * call appends pageCount to gameIds again.
     */
    public void initSingleGame() {
        Contact contact = ContactManager.getInstance().getContact(userInfo.createTime);
        gameIds.add(userInfo.pageCount);
        List<Role> roleList = new ArrayList<>();
        Role role = new RoleModel();
        if (contact != null) {
            role.f_newOriginalRoleId = contact.f_newOriginalRoleId;
            role.f_accountType = contact.f_accountType;
            role.f_roleId = contact.f_roleId;
            role.f_roleName = contact.f_roleName;
            role.f_roleIcon = contact.f_roleIcon;
            roleList.add(role);
        } else {
            role.f_roleId = userInfo.updateTime;
            roleList.add(role);
        }
        // Replaces any role list already stored for that game.
        roleMap.put(userInfo.pageCount, roleList);
        ensureSelectedGame(gameIds);
        setLoadingState(true);
    }

    public void updateRelation(long userId, int type) {
        // Zero or negative ids send no request.
        if (userId <= 0) { return; }
        model.loadUserInfoByType(userId, type);
    }

    /**
     * With no selection or one selected game, the moment tab is shown and gameIds is kept. With
     * two or more, the moment tab is hidden and gameIds is replaced by the selection in its order.
     */
    public void initMultiGame() {
        List<Integer> gameIdList = GameManager.getInstance().getSelectedGameIdList();
        if (gameIdList == null || gameIdList.size() <= 1) {
            userInfo.showMoment = true;
        } else {
            userInfo.showMoment = false;
            gameIds.clear();
            gameIds.addAll(gameIdList);
        }
    }

    private void setFragmentLoading(boolean loading) {
        if (fragment != null) {
            fragment.onVisibilityChanged2(loading);
        }
    }

    /**
     * Showing happens only when the fragment's info asks for loading; hiding always goes through
     * once a fragment is set.
     */
    public void updateLoading(boolean show) {
        if (fragment != null) {
            if (show) {
                if (fragment.getHomePageInfo().needLoading) {
                    setFragmentLoading(true);
                }
            } else {
                setFragmentLoading(false);
            }
        }
    }

    public void setLoadingState(boolean state) {
        if (fragment != null) {
            fragment.onPanelStateChange(state);
        }
    }

    public void updateFragmentState(boolean state, boolean require) {
        if (fragment != null) {
            fragment.onPanelSlide(state, require);
        }
    }

    /**
     * Toasts only once ownerId is nonzero, which onUserInfoResult sets from the server's userId;
     * before that, errors stay silent.
     */
    private void showErrorToast(String msg) {
        if (hasUserId()) {
            TGTToast.showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * When showWeb is set, only the game equal to level is visible; otherwise every game is.
     * Example: with showWeb true and level 5, game 5 is visible and game 7 is not.
     */
    private boolean isGameVisible(int gameId) {
        if (userInfo.showWeb && gameId != userInfo.level) {
            return false;
        }
        return true;
    }

    /**
     * Keeps level pointing into gameIds. When level is missing from the list, isn't a gather game
     * per GameManager, and the list is non-empty, level becomes the first id. Example: level 5
     * with gameIds [3,7] gives level 3; an empty list leaves level unchanged.
     */
    private void ensureSelectedGame(List<Integer> gameIds) {
        boolean containsSelected = false;
        for (Integer id : gameIds) {
            if (id == userInfo.level) {
                containsSelected = true;
                break;
            }
        }
        if (!GameManager.getInstance().isGatherGame(userInfo.level) && !containsSelected && gameIds.size() > 0) {
            userInfo.level = gameIds.get(0);
        }
    }

    private boolean hasUserId() {
        return userInfo.ownerId != 0;
    }

    /**
     * With showWorks off, the answer comes from model.isMomentEnabled, checked on GameManager's
     * selected games when the flag is true and on gameIds otherwise. With showWorks on, the answer
     * is showRole. The initial true is always overwritten.
     */
    private boolean shouldShowEmpty(boolean isSingleGame) {
        boolean result = true;
        if (!userInfo.showWorks) {
            if (isSingleGame) {
                List<Integer> games = GameManager.getInstance().getSelectedGameIdList();
                result = model.isMomentEnabled(games);
            } else {
                result = model.isMomentEnabled(gameIds);
            }
        } else {
            result = userInfo.showRole;
        }
        return result;
    }

    /**
     * Returns the live map, not a copy.
     */
    public SparseArray<List<Role>> getRoleMap() { return roleMap; }

    /**
     * A child page first tries to replay the all-role-list result its parent cached through
     * dispatchResult, reading the five entries in the order dispatchResult stores them. It falls
     * back to loading the list for userId from the model when there is no parent, no cached entry,
     * fewer than five entries, or any step such as a cast throws.
     */
    public void reloadCachedScene(long userId) {
        try { // 全局角色列表
            if (fragment != null && fragment.hasParentFragment() && fragment.getParentHomePage() != null
                    && fragment.getParentHomePage().getHomePageInfo() != null) {

                HomePageInfo homePageInfo = fragment.getParentHomePage().getHomePageInfo();
                if (homePageInfo.tabsByScene != null) {
                    HomePageModel.HomePageScene scene = HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST;
                    if (homePageInfo.tabsByScene.containsKey(scene)) {
                        List list = homePageInfo.tabsByScene.get(scene);
                        if (list.size() >= 5) {
                            // The replay goes through dispatchResult, so onGameRolesResult runs as
                            // for a fresh result. Because this fragment has a parent, the result
                            // isn't cached again. The return skips the model load.
                            dispatchResult((Integer)list.get(0), (Integer)list.get(1), (String)list.get(2), (JSONObject)list.get(3), list.get(4), scene);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {}

        model.loadGameAllRoleList(userId);
    }

    public void loadScene(int from, int gameId) {
        model.loadLastFeed(from, gameId);
    }

    public void loadRoleData(int type, long userId, int context) {
        model.loadLastMoment(type, userId, context);
    }

    /**
     * Account binding is refreshed only when the current game isn't a CF-type gather game; the
     * user info load follows either way.
     */
    public void requestRoleList(long userId, long gameId) {
        boolean supportCF = GameManager.getInstance().isCFTypeGatherGame(AccountMgr.getInstance().getCurrentGameId());
        if (!supportCF) {
            new UserBindHelper("" + userId).refreshAccount();
        }
        model.loadUserInfo(userId, gameId);
    }

    public void releaseModel() {
        model.loadTwoDimension();
    }

    public void onStart() {
        if (fragment != null) {
            fragment.onPageStart();
        }
    }

    public void onStop() {
        if (fragment != null) {
            fragment.onPageStop();
        }
    }

    /**
     * Does nothing without a helper. Otherwise it sets the crop file path from extras before
     * forwarding the activity result, so the helper already has the path when it handles the
     * result. extras must be non-null.
     */
    public void onCropResult(ImagePickHelper photoHelper, Bundle extras, int requestCode, int resultCode, Intent data) {
        if (photoHelper == null) {
            return;
        }
        photoHelper.setCropFileName(extras.getString("KEY_CROP_IMAGE_RESULT_PATH"));
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single entry point for model results. A top-level fragment stores the raw result per scene
     * in its info's tabsByScene as [retCode, errCode, errMsg, json, data], replacing any earlier
     * result for that scene. reloadCachedScene reads that list by position. A scene without a case
     * below does nothing further.
     */
    public void dispatchResult(int retCode, int errCode, String errMsg, JSONObject json, Object data, HomePageModel.HomePageScene scene) {
        if (fragment != null && !fragment.hasParentFragment() && fragment.getHomePageInfo() != null) {
            List list = new ArrayList();
            list.add(retCode);
            list.add(errCode);
            list.add(errMsg);
            list.add(json);
            list.add(data);
            fragment.getHomePageInfo().tabsByScene.put(scene, list);
        }
        switch (scene) {
            case USER_INFO: {
                onUserInfoResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case USER_STRANGER: {
                onUserStrangerResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case GAME_ALL_ROLE_LIST: {
                onGameRolesResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case LAST_FEED: {
                onLastFeedResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case LAST_MOMENT: {
                onLastMomentResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case ADD_FRIEND: {
                onAddFriendResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case ADD_GAME_FRIEND: {
                onAddGameFriendResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case ADD_BLACKLIST: {
                onAddBlacklistResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case DEL_FRIEND: {
                onDelFriendResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case DEL_BLACLLIST: {
                onDelBlacklistResult(retCode, errCode, errMsg, json, data);
                break;
            }
            case TWO_DIMENSION: {
                onTwoDimensionResult(retCode, errCode, errMsg, json, data);
                break;
            }
        }
    }

    /**
     * Parses on the calling thread, then posts the UI update to handler. A success whose json
     * lacks a data object returns before posting, so no listener hears of it.
     */
    private void onUserInfoResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        if (retCode == 0 && errCode == 0) {
            if (json == null || json.optJSONObject("data") == null) { return; }
            JSONObject dataJson = json.optJSONObject("data");
            // Fields are filled from the data keys exactly as named here; userTag goes to
            // parseTabs, and userId is read with NumberUtil.optLong.
            userInfo.signature = dataJson.optString("tips");
            userInfo.showGames = dataJson.optBoolean("canChat");
            userInfo.roleName = dataJson.optString("bgPic");
            userInfo.showRecord = dataJson.optBoolean("canAdd");
            userInfo.parseTabs(dataJson.optJSONArray("userTag"));
            userInfo.ownerId = NumberUtil.optLong(dataJson, "userId");
            userInfo.areaId = dataJson.optLong("noMixId");

            // The presence of menuList, not its value, switches showClub; when menuList is absent,
            // userInfo.userId keeps its earlier value.
            if (dataJson.has("menuList")) {
                userInfo.showClub = true;
                userInfo.userId = dataJson.optString("menuList");
            } else {
                userInfo.showClub = false;
            }
            // For a club page, an event is tracked with the club id and host set to 1 when the
            // viewed owner is the logged-in user, else 0.
            if (dataJson.optInt("club") == 1) {
                ClubContactInfo info = ClubContactInfo.parseOwerInfo(dataJson.optString("clubInfo"), userInfo.ownerId);
                long clubId = info.cludid;
                int values = userInfo.ownerId == AccountMgr.getInstance().getMyselfUserId() ? 1 : 0;
                Properties properties = new Properties();
                properties.put("clubId", clubId);
                properties.put("host", values);
                EventTracker.track("700", "25000", properties);
            }

            // Background fields fall back to an empty string and 0 when the bg object lacks them;
            // a bg that isn't an object leaves them untouched.
            if (dataJson.has("bg")) {
                JSONObject bg = dataJson.optJSONObject("bg");
                if (bg != null) {
                    userInfo.source = bg.optString("colorCode", "");
                    userInfo.remark = bg.optString("bgUrl", "");
                    userInfo.score = bg.optInt("bgPic", 0);
                }
            }
            if (dataJson.has("remindInfos")) {
                JSONObject remindInfo = dataJson.optJSONObject("remindInfos");
                if (remindInfo != null) {
                    // Defaults to 0 when the key is missing; a non-object remindInfos leaves
                    // fansCount unchanged.
                    userInfo.fansCount = remindInfo.optInt("isForbiddenDress", 0);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success the steps run in this order: child subtitle, page name and type,
                // refresh toggle, header info and then touch enabling, action listener, and
                // finally the tab-data event carrying ownerId.
                if (retCode == 0 && errCode == 0) {
                    if (fragment != null) {
                        if (fragment.getChildFragment() != null) {
                            fragment.getChildFragment().onSubtitleChanged(userInfo.signature);
                        }
                        fragment.updateHomePageName();
                        fragment.updateHomePageType(userInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE, true);
                    }
                    if (refreshListener != null) {
                        refreshListener.onToggle(true);
                    }
                    if (headerListener != null) {
                        headerListener.onInfoUpdated(userInfo);
                        headerListener.onTouchEnabled(true);
                    }
                    if (actionListener != null) {
                        actionListener.onInfoLoaded(userInfo);
                    }
                    EventCenter.getInstance().postEventWithData(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, userInfo.ownerId);
                } else {
                    // errCode -30098 skips the toast; -30407 also closes the activity, and -39002
                    // resets the refresh listener 300 ms later. Other codes only toast, and
                    // showErrorToast stays silent while ownerId is 0.
                    if (errCode != -30098) {
                        showErrorToast(msg);
                    }
                    if (errCode == -30407) {
                        if (fragment != null) {
                            fragment.finishActivity();
                        }
                    } else if (errCode == -39002) {
                        ThreadPool.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshListener != null) {
                                    refreshListener.onReset();
                                }
                            }
                        }, 300L);
                    }
                }
            }
        });
    }

    /**
     * refreshPage and the friendship check run on the main thread. The friendship check only happens
     * when data is a HomePageInfo.
     */
    private void onUserStrangerResult(int retCode, int errCode, String msg, JSONObject json, Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (data != null) {
                    if (data instanceof HomePageInfo) {
                        checkAppFriendship();
                    }
                }
            }
        });
    }

    /**
     * Requires both the owner id and the current user id to be positive. A friend match wins over
     * a stranger match, and each sets pageType and re-notifies actionListener. When neither
     * matches, pageType and the listeners are left as they were.
     */
    private void checkAppFriendship() {
        if (userInfo.ownerId > 0 && userInfo.getCurrentUserId() > 0) {
            boolean isAppFriend = AppFriendShipManager.getInstance().isAppFriend(userInfo.ownerId, userInfo.getCurrentUserId());
            boolean isStranger = AppFriendShipManager.getInstance().isAppStranger(userInfo.ownerId, userInfo.getCurrentUserId());
            if (isAppFriend) {
                userInfo.pageType = HomePageBaseFragment.HomePageType.APPFRIEND;
                if (actionListener != null) {
                    actionListener.onInfoLoaded(userInfo);
                }
            } else if (isStranger) {
                userInfo.pageType = HomePageBaseFragment.HomePageType.STRANGER;
                if (actionListener != null) {
                    actionListener.onInfoLoaded(userInfo);
                }
            }
        }
    }

    /**
     * Each key of data is a game id written as a decimal string, and parseInt throws on anything
     * else. Games hidden by isGameVisible are skipped. The rest are appended to gameIds, which
     * isn't cleared first, and each gets a fresh role list in roleMap that replaces any earlier
     * one.
     */
    private void onGameRolesResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0 && errCode == 0) {
                    if (json != null && json.optJSONObject("data") != null) {
                        JSONObject dataJson = json.optJSONObject("data");
                        Iterator<String> keys = dataJson.keys();
                        while (keys.hasNext()) {
                            String gameIdStr = keys.next();
                            int gameId = Integer.parseInt(gameIdStr);
                            if (!isGameVisible(gameId)) { continue; }
                            gameIds.add(gameId);
                            JSONArray rolesArray = dataJson.optJSONArray(gameIdStr);
                            List<Role> roleList = new ArrayList<>();
                            // Null entries are skipped, but i still counts them, so the main-role
                            // flag is set only when index 0 holds an object.
                            for (int i = 0; i < rolesArray.length(); i++) {
                                JSONObject roleJson = rolesArray.optJSONObject(i);
                                if (roleJson != null) {
                                    RoleModel roleModel = RoleModel.getRoleModelFromContact(roleJson);
                                    if (i == 0) {
                                        roleModel.f_isMainRole = true;
                                    }
                                    JSONArray roleTexts = roleJson.optJSONArray("roleText");
                                    List<String> roleTextList = new ArrayList<>();
                                    // Starts as an empty array, so a missing roleText yields a
                                    // zero-length array; toArray returns that array for an empty
                                    // list or a new one sized to the list.
                                    roleModel.roleTextArray = new String[0];
                                    if (roleTexts != null) {
                                        for (int j = 0; j < roleTexts.length(); j++) {
                                            roleTextList.add(roleTexts.optString(j));
                                        }
                                    }
                                    roleModel.roleTextArray = roleTextList.toArray(roleModel.roleTextArray);
                                    roleList.add(roleModel);
                                }
                            }
                            roleMap.put(gameId, roleList);
                        }
                    }
                } else {
                    // On failure, showPhoto is set before the toast.
                    userInfo.showPhoto = true;
                    showErrorToast(msg);
                }
                // Runs after success and failure alike, so level is rechecked and the game list
                // refreshed with isChangePage false either way.
                ensureSelectedGame(gameIds);
                refreshGameList(false);
                if (fragment != null) {
                    // A page that can't pull-refresh gets its panel state set; one that can tells
                    // itemListener that loading is done.
                    if (!fragment.canPullRefresh()) {
                        setLoadingState(true);
                    } else {
                        if (itemListener != null) {
                            itemListener.onDone();
                        }
                    }
                }
            }
        });
    }

    /**
     * onPageScrolled is called first, whatever the outcome. On success, the moment object plus the
     * top-level isOpen, tips, unreadNum and hasNewFeed build a MomentInfo for momentListener; a
     * success without data stops after the scroll call.
     */
    private void onLastFeedResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onPageScrolled();
                }
                if (retCode == 0 && errCode == 0) {
                    if (json == null || json.optJSONObject("data") == null) { return; }
                    JSONObject dataJson = json.optJSONObject("data");
                    MomentInfo momentInfo = MomentInfo.fromJson(dataJson.optJSONObject("moment"));
                    momentInfo.isOpen = dataJson.optInt("isOpen");
                    momentInfo.tips = dataJson.optString("tips");
                    momentInfo.unreadNum = dataJson.optInt("unreadNum");
                    momentInfo.hasNewFeed = dataJson.optInt("hasNewFeed");
                    if (momentListener != null) {
                        momentListener.onEvent(momentInfo);
                    }
                } else {
                    showErrorToast(msg);
                }
            }
        });
    }

    /**
     * Same steps as onLastFeedResult, applied to the LAST_MOMENT scene.
     */
    private void onLastMomentResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onPageScrolled();
                }
                if (retCode == 0 && errCode == 0) {
                    if (json == null || json.optJSONObject("data") == null) { return; }
                    JSONObject dataJson = json.optJSONObject("data");
                    MomentInfo momentInfo = MomentInfo.fromJson(dataJson.optJSONObject("moment"));
                    momentInfo.isOpen = dataJson.optInt("isOpen");
                    momentInfo.tips = dataJson.optString("tips");
                    momentInfo.unreadNum = dataJson.optInt("unreadNum");
                    momentInfo.hasNewFeed = dataJson.optInt("hasNewFeed");
                    if (momentListener != null) {
                        momentListener.onEvent(momentInfo);
                    }
                } else {
                    showErrorToast(msg);
                }
            }
        });
    }

    /**
     * The title is set only when userName is non-empty; the request itself goes to
     * model.delFriend.
     */
    public void unfollowUser(final long userId, String userName) {
        if (!TextUtils.isEmpty(userName) && fragment != null) {
            fragment.setTitleText(userName);
        }
        model.delFriend(userId);
    }

    /**
     * After the same title step, it sends model.addGameFriend with userId and gameId.
     */
    public void deleteFriend(final long userId, long gameId, String userName) {
        if (!TextUtils.isEmpty(userName) && fragment != null) {
            fragment.setTitleText(userName);
        }
        model.addGameFriend(userId, gameId);
    }

    public void addToBlacklist(final long userId, String userName) {
        if (!TextUtils.isEmpty(userName) && fragment != null) {
            fragment.setTitleText(userName);
        }
        // The blacklist event below is posted right after the request is issued, without waiting
        // for its result.
        model.addBlacklist(userId);
        EventCenter.getInstance().postEventWithData(EventId.ON_ADD_FRIEND_TO_BLACKLIST, null);
    }

    public void removeFromBlacklist(final long userId, String userName) {
        // Same as removeFromBlacklistCallback with no callback.
        removeFromBlacklistCallback(userId, userName, null);
    }

    /**
     * callback may be null and is passed to model.delBlacklist; the removal event is posted
     * without waiting for the result.
     */
    public void removeFromBlacklistCallback(final long userId, String userName, NetEndListener callback) {
        if (!TextUtils.isEmpty(userName) && fragment != null) {
            fragment.setTitleText(userName);
        }
        model.delBlacklist(userId, callback);
        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND_FROM_BLACKLIST, null);
    }

    /**
     * areaId travels with the request; the title handling matches the other actions.
     */
    public void followUser(final long userId, final long gameId, final long areaId, String userName) {
        if (!TextUtils.isEmpty(userName) && fragment != null) {
            fragment.setTitleText(userName);
        }
        model.addFriend(userId, gameId, areaId);
    }

    /**
     * A non-empty data string from a successful result goes to onTitleUpdate; failures are silent.
     */
    private void onTwoDimensionResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0 && errCode == 0) {
                    String cacheId = json.optString("data");
                    if (!TextUtils.isEmpty(cacheId) && fragment != null) {
                        fragment.onTitleUpdate(cacheId);
                    }
                }
            }
        });
    }

    private void onAddFriendResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page refreshes first, for any outcome.
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (retCode == 0 && errCode == 0) {
                    StatisticsReporter.reportEvent22811();
                    boolean isReceiveGameFriendReq = false;
                    // data is true when a game-friend request was also sent, which picks the
                    // longer default tip; a non-empty server tip from data overrides both
                    // defaults.
                    if (data != null && data instanceof Boolean) {
                        isReceiveGameFriendReq = (Boolean) data;
                    }
                    String tip = "";
                    if (json != null && json.optJSONObject("data") != null) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        tip = jsonObject.optString("tip");
                    }
                    if (TextUtils.isEmpty(tip)) {
                        tip = isReceiveGameFriendReq ? "社区好友添加成功\n游戏好友已发送申请" : "社区好友添加成功";
                    }

                    // The follow-change event carries follow 1 plus the owner id from the parent
                    // page's info for a child page, or from this page's info otherwise. JSON
                    // errors are only printed.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("follow", 1);
                        HomePageInfo info = userInfo;
                        if (fragment != null && fragment.hasParentFragment() && fragment.getParentHomePage() != null) {
                            info = fragment.getParentHomePage().getHomePageInfo();
                        }
                        if (info != null) {
                            jsonObject.put("userId", info.ownerId);
                        }
                        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TGTToast.showCenterPicToast(tip);
                    // canChat and canAdd overwrite the flags only when present. actionListener is
                    // told only when data exists, with canAddGameFriend taken from the fragment's
                    // role model, or false without one.
                    if (json != null && json.optJSONObject("data") != null) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("canChat")) {
                                userInfo.showGames = jsonObject.optBoolean("canChat");
                            }
                            if (jsonObject.has("canAdd")) {
                                userInfo.showRecord = jsonObject.optBoolean("canAdd");
                            }
                        }
                        RoleModel roleModel = null;
                        if (fragment != null) {
                            roleModel = fragment.getRoleModel();
                        }
                        boolean canAddGameFriend = false;
                        if (roleModel != null) {
                            canAddGameFriend = roleModel.mCanAddGameFriend;
                        }
                        if (actionListener != null) {
                            actionListener.onInfoChanged(userInfo, canAddGameFriend);
                        }
                    }
                } else {
                    // Failures toast directly, even while ownerId is 0.
                    TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Unlike the add handlers, this one doesn't refresh the page on success. Instead it posts
     * follow 0 and reloads stranger info for the current game, or for game 0 when there is no
     * current game. A failure refreshes the page and toasts.
     */
    private void onDelFriendResult(final int retCode, final int errCode, final String msg, final JSONObject json, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (retCode == 0 && errCode == 0) {
                    if (json != null) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("canChat")) {
                                userInfo.showGames = jsonObject.optBoolean("canChat");
                            }
                            if (jsonObject.has("canAdd")) {
                                userInfo.showRecord = jsonObject.optBoolean("canAdd");
                            }
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("follow", 0);
                        HomePageInfo info = userInfo;
                        if (fragment != null && fragment.hasParentFragment() && fragment.getParentHomePage() != null) {
                            info = fragment.getParentHomePage().getHomePageInfo();
                        }
                        if (info != null) {
                            jsonObject.put("userId", info.ownerId);
                        }
                        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int gameId = 0;
                    if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                        gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                    }
                    model.loadStrangerInfo(gameId, userInfo);
                } else {
                    if (fragment != null) {
                        fragment.refreshPage();
                    }
                    TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Runs on the thread that calls dispatchResult, without posting to handler. Apart from the
     * missing follow event, the success path matches onDelFriendResult.
     */
    private void onDelBlacklistResult(int retCode, int errCode, String msg, JSONObject json, Object data) {
        if (retCode == 0 && errCode == 0) {
            if (json != null) {
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject != null) {
                    if (jsonObject.has("canChat")) {
                        userInfo.showGames = jsonObject.optBoolean("canChat");
                    }
                    if (jsonObject.has("canAdd")) {
                        userInfo.showRecord = jsonObject.optBoolean("canAdd");
                    }
                }
            }

            int gameId = 0;
            if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
            }
            model.loadStrangerInfo(gameId, userInfo);
        } else {
            if (fragment != null) {
                fragment.refreshPage();
            }
            TGTToast.showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Refreshes the page for any outcome. Success updates the chat and add flags, tells
     * actionListener, and shows a fixed success toast.
     */
    private void onAddBlacklistResult(final int retCode, final int errCode, final String msg, final JSONObject json, Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();

                }
                if (retCode == 0 && errCode == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        if (jsonObject.has("canChat")) {
                            userInfo.showGames = jsonObject.optBoolean("canChat");
                        }
                        if (jsonObject.has("canAdd")) {
                            userInfo.showRecord = jsonObject.optBoolean("canAdd");
                        }
                    }
                    RoleModel roleModel = null;
                    if (fragment != null) {
                        roleModel = fragment.getRoleModel();
                    }
                    boolean canAddGameFriend = false;
                    if (roleModel != null) {
                        canAddGameFriend = roleModel.mCanAddGameFriend;
                    }
                    if (actionListener != null) {
                        actionListener.onInfoChanged(userInfo, canAddGameFriend);
                    }

                    TGTToast.showToast("操作成功", Toast.LENGTH_SHORT);
                } else {
                    TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Same flow as onAddBlacklistResult, except that the server's tip, or a default when it is
     * empty, is shown as a center toast.
     */
    private void onAddGameFriendResult(final int retCode, final int errCode, final String msg, final JSONObject json, Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (retCode == 0 && errCode == 0) {
                    String tip = "";
                    if (json != null) {
                        JSONObject jsonObject = json.optJSONObject("data");
                        if (jsonObject != null) {
                            tip = jsonObject.optString("tip");
                            if (jsonObject.has("canChat")) {
                                userInfo.showGames = jsonObject.optBoolean("canChat");
                            }
                            if (jsonObject.has("canAdd")) {
                                userInfo.showRecord = jsonObject.optBoolean("canAdd");
                            }
                        }
                    }
                    RoleModel roleModel = null;
                    if (fragment != null) {
                        roleModel = fragment.getRoleModel();
                    }
                    boolean canAddGameFriend = false;
                    if (roleModel != null) {
                        canAddGameFriend = roleModel.mCanAddGameFriend;
                    }
                    if (actionListener != null) {
                        actionListener.onInfoChanged(userInfo, canAddGameFriend);
                    }
                    if (TextUtils.isEmpty(tip)) {
                        tip = "游戏好友已发送申请";
                    }
                    TGTToast.showCenterPicToast(tip);
                } else {
                    TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Passes the moment info to the fragment's header.
     */
    public void showMoment(MomentInfo momentInfo) {
        if (fragment != null) {
            fragment.onHeaderChanged(momentInfo);
        }
    }

    /**
     * Returns the live lists, not copies, so callers that change them change the presenter's
     * state.
     */
    public List<GameItem> getGameItems() { return gameItems; }

    public List<Integer> getGameIds() { return gameIds; }

    public HomePageBaseFragment getFragment() {
        return fragment;
    }

    public HomePageInfo getUserInfo() {
        return userInfo;
    }

    public HomePageBaseFragment.ContentViewProvider getSceneListener() {
        return sceneListener;
    }

    /**
     * isChangePage both picks the game list that shouldShowEmpty checks and is passed on to
     * onPanelSlide along with the computed visibility.
     */
    public void refreshGameList(boolean isChangePage) {
        boolean visible = shouldShowEmpty(isChangePage);
        if (fragment != null) {
            fragment.onPanelSlide(visible, isChangePage);
        }
    }

    /**
     * After this, runnables already posted to handler skip their fragment work through the null
     * checks; requestTask may be null.
     */
    public void release() {
        if (fragment != null) {
            fragment = null;
        }
        if (requestTask != null) {
            requestTask.unsubscribeAll();
        }
    }

    /**
     * groupRoleId becomes the launcher's userId, which DialogCallback parses with
     * NumberUtil.parseLongOrZero into the fragment's role id after a successful upload.
     */
    public DialogLauncher createDialogLauncher(Context context, String groupRoleId) {
        return new DialogLauncherImpl(this, context, groupRoleId);
    }
}
