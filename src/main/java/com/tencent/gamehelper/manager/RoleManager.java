/*
 * Keeps an in-memory list of rows mirrored from RoleStorage and answers role and account queries
 * from it, falling back to selects on the storage when the cached list is empty. The constructor
 * starts an asynchronous reload and registers a storage callback, so every add, update or delete
 * rebuilds the whole list through loadCachesSync, which swaps in a new list instead of editing the
 * old one. Rows whose f_roleId is -1 are handled as authorised accounts, and all other rows as
 * game roles. Static helpers keep a "last used role" per game, module and user, held both in a
 * static map and in MmkvPrefs.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import bili.CollectionUtils;
import bili.SafeCollectionUtils;
import bili.MmkvPrefs;
import bili.NumberParser;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每次有角色变更，强制刷新角色缓存
 *
 * Role 事件类型不做好细化
 */
public class RoleManager {
    private static final String TAG = "RoleManager";
    private static volatile RoleManager sInstance = null;
    private static final String[] sUUIDColumn = {"f_uuid"};

    /**
     * Orders roles by f_order ascending. Equal orders compare as 0, and Collections.sort is
     * stable, so such roles keep their snapshot order.
     */
    private Comparator<Role> ascComparator = new Comparator<Role>() {
        @Override
        public int compare(Role lhs, Role rhs) {
            if (lhs.f_order < rhs.f_order) {
                return -1;
            } else if (lhs.f_order == rhs.f_order) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * Replaced as a whole by loadCachesSync and emptied by clearCache or clearLastUsedRole, never
     * edited row by row. Readers filter a snapshot taken through copyAllRoles. While it is empty,
     * most queries read RoleStorage instead.
     */
    private List<Role> roleList = new CopyOnWriteArrayList<Role>();

    /**
     * The first load runs on the pool, so queries made right after the first getInstance can still
     * see an empty list and go to storage.
     */
    private RoleManager() {
        loadCaches();
        registerCallback();
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads.
     */
    public static RoleManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleManager();
                }
            }
        }
        return sInstance;
    }

    private void registerCallback() {
        // Each of the three events reloads the full table on the callback's thread, whatever rows
        // the event carries.
        RoleStorage.getInstance().addDataChangeCallback(new Storage.DataChangeCallback<Role>() {
            @Override
            public void onAddData(List<Role> datas) {
                TLog.d(TAG, "eventProc, on role table add data.");
                loadCachesSync();
            }

            @Override
            public void onUpdateData(List<Role> datas) {
                TLog.d(TAG, "eventProc, on role table update data.");
                loadCachesSync();
            }

            @Override
            public void onDeleData(List<Role> datas) {
                TLog.d(TAG, "eventProc, on role table del data.");
                loadCachesSync();
            }
        });
    }

    private void loadCaches() {
        // Moves the first table read off the thread that calls getInstance.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadCachesSync();
            }
        });
    }

    /**
     * Rebuilds the cache from every stored row. Runs on the pool thread at start, then on whatever
     * thread the storage callback fires on: one reload at a time, so a reload that read the table
     * earlier cannot swap its older rows in last (the accounts the start's /user/alluin wrote).
     */
    private synchronized void loadCachesSync() {
        // Read once before the loop, so every row is compared against the same current role.
        Role curRole = AccountMgr.getInstance().getCurrentRole();
        List<Role> roles = RoleStorage.getInstance().getAllItem();
        List<Role> tempRoleList = new ArrayList<Role>();
        for(int index = 0; index < roles.size(); index++) {
            Role role = roles.get(index);
            // The match needs uin, roleId and gameId. On a match the freshly loaded row is set as
            // the current role.
            if(curRole != null
                && TextUtils.equals(curRole.f_uin, role.f_uin)
                && curRole.f_roleId == role.f_roleId
                && curRole.f_gameId == role.f_gameId) {
                AccountMgr.getInstance().setCurrentRole(role, false);
            }

            // Deduplicates on roleId plus gameId, keeping the first row read. Rows with roleId 0
            // are dropped. Accounts (roleId -1) always pass the check, so every account row is
            // kept. Example: two rows with roleId 5 and gameId 10 leave only the first one.
            boolean isExist = isExist(tempRoleList, role);
            if (!isExist && role.f_roleId != 0) {
                tempRoleList.add(role);
            }
        }
        // A single reference assignment publishes the whole new list at once. Snapshots already
        // taken by copyAllRoles keep the rows they copied.
        roleList = tempRoleList;
        TLog.d(TAG, "load roles from db.");
    }

    /**
     * Compares roleId and gameId only and ignores uin, so the same pair under two uins counts as a
     * duplicate.
     */
    private boolean isExist(List<Role> roleList, Role role) {
        if (role.f_roleId == -1) {
            return false;
        }
        boolean isExist = false;
        for (Role r : roleList) {
            if (r != null && r.f_roleId == role.f_roleId && r.f_gameId == role.f_gameId) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Holds the same monitor as loadCachesSync, so a copy never overlaps a reload. Callers get
     * their own ArrayList to filter or sort.
     */
    private synchronized List<Role> copyAllRoles() {
        List<Role> result = new ArrayList<Role>();
        result.addAll(roleList);
        return result;
    }

    /**
     * Static, so it outlives the singleton's cache and is shared by all callers. Keys are built
     * from LAST_USERD_ROLE_GAME_MODULE, and each entry mirrors a roleId written to MmkvPrefs.
     */
    private static Map<String,Role> lastUsedRole = new HashMap<>();
    /**
     * The slots take a game id (%d, despite the roleid label), the module id (%s) and the user id
     * (%d). Example: game 20001, module "news", user 7 gives
     * "Last_used_role_by_roleid_20001_module_news_userid_7".
     */
    private static String LAST_USERD_ROLE_GAME_MODULE = "Last_used_role_by_roleid_%d_module_%s_userid_%d";

    /**
     * 返回上次使用角色(usedGameId==gameID)
     * 如果gameID 所有游戏，返回当前角色
     * 如果gameID 其他游戏，从缓存取之前选择的gameID上次使用角色
     */
    public static Role getLastUsedRole(int gameId, String moduleID) {
        // The gameId argument fills the same key slot as in saveLastUsedRole. It is also passed to
        // isGameBindRole and getRolesByGameId. Lookup order is the in-memory map, then the id saved
        // in MmkvPrefs, then the game's main role, then its lowest-order role.
        Role role = null;
        // 检测游戏是否绑定角色
        if (!getInstance().isGameBindRole(gameId)) {
            // When the game has no bound role, nothing is read from or written to the map or
            // prefs.
            return null;
        }
        if (GameManager.isGatherGame()) {
            String key = String.format(LAST_USERD_ROLE_GAME_MODULE, gameId, moduleID, AccountMgr.getInstance().getMyselfUserId());
            role = lastUsedRole.get(key);
            if (role == null) {
                // 0 is the "nothing saved" value, also written by removeLastUsedRole, so no role
                // lookup is tried for it.
                long defaultRoleId = MmkvPrefs.getDefault().getLongOr(key, 0L);
                role = defaultRoleId != 0L ? getInstance().getRoleByRoleId(defaultRoleId) : null;
                if (role == null) {
                    // 缓存没有角色，选择相应游戏的主角色
                    List<Role> gameRoles = getInstance().getRolesByGameId(gameId);
                    if (!SafeCollectionUtils.isEmpty(gameRoles)) {
                        // 找到主角色
                        for (Role role1 : gameRoles) {
                            // The first main role in f_order wins.
                            if (role1.f_isMainRole) {
                                role = role1;
                                break;
                            }
                        }
                        if (role == null) {
                            role = gameRoles.get(0);
                        }
                        // 放入缓存
                        lastUsedRole.put(key, role);
                        // Persisting the choice lets a later process find it in MmkvPrefs without
                        // repeating the search.
                        MmkvPrefs.getDefault().putLongCommit(key, role.f_roleId);
                    }else{
                        role = null;
                    }
                }else {
                    // 判断角色所选游戏是否已经绑定角色
                    if (getInstance().isGatherSubGameBindRole(role.f_roleId)) {
                        lastUsedRole.put(key, role);
                    }
                }
            }
        } else {
            // Outside gather mode, every gameId and moduleID gets the account's current role.
            role = AccountMgr.getInstance().getCurrentRole();
        }
        return role;
    }

    /**
     * Does nothing for a null role or an empty moduleID. A gameID of 0 is replaced by the role's
     * own game. Example: a role of game 30 saved with gameID 0 is stored under the key for game
     * 30.
     */
    public static void saveLastUsedRole(Role role, int gameID, String moduleID) {
        if (role == null || TextUtils.isEmpty(moduleID)) {
            return;
        }
        int key_gameID = gameID != 0 ? gameID : role.f_gameId;
        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, key_gameID, moduleID, AccountMgr.getInstance().getMyselfUserId());
        lastUsedRole.put(key, role);
        MmkvPrefs.getDefault().putLongCommit(key, role.f_roleId);
    }

    /**
     * Writes 0 instead of deleting the pref, which getLastUsedRole reads as no saved role.
     */
    public static void removeLastUsedRole(int gameID, String moduleID) {
        if (TextUtils.isEmpty(moduleID)) {
            return;
        }
        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, gameID, moduleID, AccountMgr.getInstance().getMyselfUserId());
        lastUsedRole.remove(key);
        MmkvPrefs.getDefault().putLongCommit(key, 0L);
    }

    /**
     * Clears only the map. Values in MmkvPrefs stay and are loaded again on the next lookup.
     */
    public static void clearLastUsedRoleCache() {
        lastUsedRole.clear();
    }

    /**
     * Checks the cache, then storage. A roleId of -1 always gives false.
     */
    public boolean containsRole(long roleId) {
        return getRoleByRoleId(roleId) != null;
    }

    /**
     * 获取指定游戏的授权账号
     */
    public Role getAccountByGameIdAndUin(int gameId, String uin) {
        List<Role> roleList = copyAllRoles();
        List<Role> roles = null;
        // A null uin or an empty cache sends the query to storage. Otherwise the snapshot is
        // filtered for account rows of that uin and game.
        if (uin == null || roleList == null || roleList.size() <= 0) {
            roles = RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_uin = ? AND f_roleId = ?", new String[]{"" + gameId, "" + uin, "-1"});
        }else {
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (!uin.equals(role.f_uin)) {
                    continue;
                }
                if (role.f_gameId != gameId) {
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                roles.add(role);
            }
        }

        if (roles.size() > 0) {
            // Returns a new Role built from the first match, or null when there is none.
            return new Role(roles.get(0));
        }
        return null;
    }

    /**
     * 获取用户授权账号
     */
    public Role getAccountByUIN(String uin) {
        // Unlike getAccountByGameIdAndUin, this returns the matching object itself rather than a
        // new Role built from it.
        List<Role> roleList = copyAllRoles();
        if (roleList == null || roleList.isEmpty()) {
            List<Role> roles = RoleStorage.getInstance().getSelectItemList("f_uin = ? AND f_roleId = ?", new String[]{"" + uin, "-1"});
            if(roles != null && roles.size() > 0){
                return roles.get(0);
            }
        }else{
            for (int index = 0; index < roleList.size(); index++) {
                Role role = roleList.get(index);
                // In the cache path, a null uin matches no row and the method ends with null.
                if (!(uin != null && uin.equals(role.f_uin))) {
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                return role;
            }
        }
        return null;
    }

    /**
     * The returned list is new, but its elements are the objects held in the cache.
     */
    public List<Role> getAccounts() {
        List<Role> roleList = copyAllRoles();
        List<Role> roles = null;
        if (roleList != null && roleList.size() > 0) {
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                roles.add(role);
            }
        }else {
            roles = RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"-1"});
        }
        return roles;
    }

    /**
     * Both paths keep account rows (roleId -1) whose f_accountType is 2.
     */
    public List<Role> getAllWxAccounts() {
        List<Role> roleList = copyAllRoles();
        if (roleList == null || roleList.isEmpty()) {
            return RoleStorage.getInstance().getSelectItemList("f_roleId = ? AND f_accountType = ?", new String[]{"-1","2"});
        }else{
            List<Role> roles = new ArrayList<>();
            for (int index = 0; index < roleList.size(); index++) {
                Role role = roleList.get(index);
                if (role.f_roleId != -1) {
                    continue;
                }
                if(role.f_accountType != 2){
                    continue;
                }
                roles.add(role);
            }
            return roles;
        }
    }

    /**
     * Always reads storage and skips the cache. Returns every non-account row, unordered.
     */
    public List<Role> getAllRole() {
        return RoleStorage.getInstance().getSelectItemList("f_roleId != ?", new String[]{"-1"});
    }

    /**
     * 获取授权账号的uuid
     * @param uin 用户id
     */
    public @Nullable String getCFAccountUUID(String uin) {
        // An empty uin gives "" rather than null. Null can come back only as a stored f_uuid.
        if(TextUtils.isEmpty(uin)) {
            return "";
        }
        List<Role> roleList = getAccounts();
        if(roleList != null){
            for (int index = 0; index < roleList.size(); index++) {
                Role role = roleList.get(index);
                if (uin.equals(role.f_uin)) {
                    return role.f_uuid;
                }
            }
        }
        return "";
    }

    /**
     * The storage path passes "1" to match a true f_main.
     */
    public Role getMainAccountByGameId(int gameId){
        List<Role> roleList = copyAllRoles();
        List<Role> roles = null;
        if (roleList != null && roleList.size() > 0) {
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (role.f_gameId != gameId) {
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                if (!role.f_main) {
                    continue;
                }
                roles.add(role);
            }
        }else {
            roles = RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_main = ? AND f_roleId = ?", new String[]{"" + gameId, "1", "-1"});
        }

        if (roles != null && roles.size() > 0) {
            return new Role(roles.get(0));
        }

        return null;
    }

    /**
     * 获取授权账号
     * @param gameId 游戏id
     */
    public List<Role> getAccountsByGameId(int gameId){
        List<Role> roleList = copyAllRoles();
        List<Role> roles = null;
        if(roleList.size() > 0){
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (role.f_gameId != gameId) {
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                roles.add(role);
            }
        }else{
            roles = RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_roleId = ?", new String[]{"" + gameId, "-1"});
        }

        // Puts every f_main account first, then the rest, each group in source order. Example: [A,
        // B(main), C] becomes [B, A, C].
        List<Role> retList = new ArrayList<>();
        if(roles != null){
            for (Role role : roles) {
                if (role.f_main) {
                    retList.add(role);
                }
            }
            for (Role role : roles) {
                if (!role.f_main) {
                    retList.add(role);
                }
            }
        }
        return retList;
    }
    /**
     * Always queries storage for account rows of type 1, then applies the same main-first
     * ordering.
     */
    public List<Role> getQQAccountsByGameId(int gameId){
        List<Role> roles = RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_roleId = ? AND f_accountType = ?", new String[]{"" + gameId, "-1", "1"});

        List<Role> retList = new ArrayList<>();
        if(roles != null){
            for (Role role : roles) {
                if (role.f_main) {
                    retList.add(role);
                }
            }
            for (Role role : roles) {
                if (!role.f_main) {
                    retList.add(role);
                }
            }
        }
        return retList;
    }

    /**
     * 根据游戏id和uin获取角色列表
     * @param gameId 游戏id
     * @param uin 用户id
     */
    public List<Role> getRoleByGameIdAndUin(int gameId, String uin){
        List<Role> roleList = copyAllRoles();
        List<Role> roles = null;
        if (uin != null && roleList != null && roleList.size() > 0) {
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (!uin.equals(role.f_uin)) {
                    continue;
                }
                if (role.f_gameId != gameId) {
                    continue;
                }
                if (role.f_roleId == -1) {
                    continue;
                }
                roles.add(role);
            }

            // Sorting by f_order makes the cache path match the storage path's "f_order asc"
            // order.
            Collections.sort(roles, ascComparator);
        }else{
            roles = RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_uin = ? AND f_roleId != ?", new String[]{"" + gameId, "" + uin, "-1"}, "f_order asc", null);
        }

        return roles;
    }

    /**
     * 获取游戏的主角色
     * @param gameId 游戏id
     */
    public Role getMainRoleByGameId(int gameId) {
        // A main role in the cache wins. Storage is queried only when none is cached, which also
        // finds rows that loadCachesSync left out.
        List<Role> cacheList = copyAllRoles();
        Role result = CollectionUtils.findFirst(cacheList, (role)-> role.f_isMainRole && role.f_gameId == gameId);
        if (result == null) {
            result = CollectionUtils.first(RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_isMainRole = ?", new String[]{"" + gameId, "1"}));
        }
        return result;
    }

    /**
     * 获取角色信息
     * @param gameId 游戏id
     */
    public List<Role> getRolesByGameId(int gameId) {
        // Always reads storage, ordered by f_order. Callers that take element 0 rely on this order
        // to get the lowest-order role.
        return RoleStorage.getInstance().getSelectItemList("f_gameId = ? AND f_roleId != ?", new String[]{"" + gameId, "-1"}, "f_order asc", null);
    }

    /**
     * 通过角色id获取角色信息
     * @param roleId 角色id
     */
    public @Nullable Role getRoleByRoleId(long roleId) {
        // -1 marks an account row, so accounts are never returned here. The lookup ignores gameId
        // and returns the first row with that roleId.
        if (roleId == -1) {
            return null;
        } else {
            List<Role> cacheList = copyAllRoles();
            Role result = CollectionUtils.findFirst(cacheList, (role) -> role.f_roleId == roleId);
            if (result == null) {
                result = CollectionUtils.first(RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"" + roleId}));
            }
            return result;
        }
    }

    /**
     * fromDB true forces the storage query. false behaves like getAccounts().
     */
    public List<Role> getAccounts(boolean fromDB) {
        List<Role> roleList;
        if (fromDB) {
            roleList = null;
        } else {
            roleList = copyAllRoles();
        }

        List<Role> roles = null;
        if (roleList != null && roleList.size() > 0) {
            roles = new ArrayList<>();
            for (Role role : roleList) {
                if(role == null){
                    continue;
                }
                if (role.f_roleId != -1) {
                    continue;
                }
                roles.add(role);
            }
        }else {
            roles = RoleStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"-1"});
        }
        return roles;
    }

    /**
     * 按当前角色检查功能限制
     * @return 角色的限制数组中该位置的值不大于0时返回false；其他情况都返回true
     */
    public boolean checkFunctionLimit(int singleFlag) {
        Role role = null;
        // In this mode the current sub-game's main role is checked instead of the current role.
        if(GameManager.isDNFIP()) {
            int bindRoleGameId = AccountMgr.getInstance().getCurrentSubGameId();
            role = RoleManager.getInstance().getMainRoleByGameId(bindRoleGameId);
        } else {
            role = AccountMgr.getInstance().getCurrentRole();
        }
        return checkFunctionLimit(singleFlag, role);
    }

    /**
     * Reads f_disLimit as a JSON array indexed by singleFlag. Returns false only when that element
     * exists and is 0 or less. A null role, empty text, malformed JSON, a negative flag (getInt
     * throws) or an index past the end all return true. Example: "[0,1]" gives false for flag 0,
     * true for flag 1 and true for flag 5.
     */
    public boolean checkFunctionLimit(int singleFlag, Role role) {
        if (role != null) {
            String disLimit = role.f_disLimit;
            if (disLimit != null && !TextUtils.isEmpty(disLimit)) {
                try {
                    JSONArray array = new JSONArray(disLimit);
                    if (singleFlag < array.length()) {
                        int disable = array.getInt(singleFlag);
                        if (disable > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Empties both the static map and the role cache. MmkvPrefs entries remain, and the cache
     * refills on the next storage change.
     */
    public synchronized void clearLastUsedRole(){
        lastUsedRole.clear();
        roleList.clear();
    }

    /**
     * Splits on '|', parses each piece as a game id with NumberParser.toInt, and returns true at
     * the first game with a stored role. Example: "3|9" returns true as soon as game 3 has a role.
     */
    public boolean hasRole(String userIds) {
        if (TextUtils.isEmpty(userIds)) {
            return false;
        }
        String[] gameIdArray = userIds.split("\\|");
        for (int i = 0; gameIdArray != null && i < gameIdArray.length; ++i) {
            int gameId = NumberParser.toInt(gameIdArray[i]);
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
            if (roles != null && !roles.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isGameBindRole(int gameId) {
        // Game id 0 counts as bound without a lookup.
        if (gameId == 0) {
            return true;
        }
        if (gameId == 1008) {
            // 1008 is replaced with the current sub-game's id before the lookup.
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        boolean hasRole = false;
        if (gameItem != null && gameItem.f_role) {
            List<Role> roleList = getRolesByGameId(gameItem.f_gameId);
            if (roleList != null && roleList.size() > 0) {
                hasRole = true;
            }
        }
        // These three ids return true whatever the role lookup found.
        if (gameId == 1002 || gameId == 1001 || gameId == 1006) {
            hasRole = true;
        }
        return hasRole;
    }

    /**
     * Resolves the role through the cache and then storage. Returns false when it is not found or
     * its game id is 0 or less.
     */
    public boolean isGatherSubGameBindRole(long roleId){
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role != null && role.f_gameId > 0) {
            return GameManager.getInstance().isGatherSubGameBind(role.f_gameId);
        }
        return false;
    }

    /**
     * After this, queries read storage until the next storage change rebuilds the list.
     */
    public synchronized void clearCache() {
        roleList.clear();
    }

    /**
     * 获取匹配的角色列表
     */
    public List<Role> getRolesByGameIdAndEnableserverId(int gameID) {
        // Keeps only roles whose f_serverId appears in the positive ids of the game's f_param
        // "enableServerId" array. If no id is usable, no role matches or f_param fails to parse,
        // the full list is returned. Example: ids [3,0,5] and roles on servers 3 and 4 leave only
        // the role on server 3.
        List<Role> roles = getRolesByGameId(gameID);
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameID);
        if (gameItem != null && !TextUtils.isEmpty(gameItem.f_param)) {
            try {
                JSONObject json = new JSONObject(gameItem.f_param);
                if (json.has("enableServerId")) {
                    List<Integer> serviceIdList = new ArrayList<>();
                    JSONArray enableIdArray = json.getJSONArray("enableServerId");
                    if ((enableIdArray != null) && (enableIdArray.length() > 0)) {
                        for (int i = 0; i < enableIdArray.length(); i++) {
                            int serviceId = enableIdArray.optInt(i);
                            if (serviceId > 0) {
                                serviceIdList.add(serviceId);
                            }
                        }
                    }
                    if (serviceIdList.size() > 0) {
                        List<Role> _roles = new ArrayList<>();
                        for (Role role : roles) {
                            if (serviceIdList.contains(role.f_serverId)) {
                                _roles.add(role);
                            }
                        }
                        if (_roles.size() > 0) {
                            roles = _roles;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return roles;
    }

    /**
     * In CF-type gather mode, prefers the given game's main role, then its lowest-order role, then
     * the first role of the first selected sub-game that has roles.
     */
    public static Role getRole(int gameId) {
        Role role = null;
        if (GameManager.isCFTypeGatherGame()) {
            if (gameId > 0) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
                if (gameItem != null) {
                    // 先取第一个角色，有主角色时用主角色
                    List<Role> roles = getInstance().getRolesByGameId(gameId);
                    if (!SafeCollectionUtils.isEmpty(roles)) {
                        role = roles.get(0);
                    }
                    for (Role r : roles) {
                        if (r != null && r.f_isMainRole) {
                            role = r;
                            break;
                        }
                    }
                }
            }
            if (role == null) {
                List<GameItem> gameItemList = GameManager.getInstance().getSelectedGatherSubGameItems();
                if (!SafeCollectionUtils.isEmpty(gameItemList)) {
                    for (GameItem gameItem : gameItemList) {
                        if (gameItem != null && gameItem.f_gameId > 0) {
                            List<Role> roles = getInstance().getRolesByGameId(gameItem.f_gameId);
                            if (!SafeCollectionUtils.isEmpty(roles)) {
                                role = roles.get(0);
                                break;
                            }

                        }
                    }
                }
            }
            return role;
        }
        GameManager.getInstance();
        // Plain gather mode repeats the same lookup for the given game, but its fallback list has
        // no outer break.
        if (GameManager.isGatherGame()) {
            if (gameId > 0) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
                if (gameItem != null) {
                    // 先取第一个角色，有主角色时用主角色
                    List<Role> roles = getInstance().getRolesByGameId(gameId);
                    if (!SafeCollectionUtils.isEmpty(roles)) {
                        role = roles.get(0);
                    }
                    for (Role r : roles) {
                        if (r != null && r.f_isMainRole) {
                            role = r;
                            break;
                        }
                    }
                }
            }
            if (role == null) {
                List<GameItem> gameItemList = GameManager.getInstance().getSelectedGatherSubGameItems();
                // Under isNewCommon, the fallback scans every game in order instead of only the
                // selected sub-games.
                if (GameManager.isNewCommon()) {
                    gameItemList = GameManager.getInstance().getAllGameByOrder();
                }
                if (!SafeCollectionUtils.isEmpty(gameItemList)) {
                    // Each game with roles overwrites role (its main role if any), so the last
                    // such game in the list decides the result.
                    for (GameItem gameItem : gameItemList) {
                        if (gameItem != null && gameItem.f_gameId > 0) {
                            List<Role> roles = getInstance().getRolesByGameId(gameItem.f_gameId);
                            if (!SafeCollectionUtils.isEmpty(roles)) {
                                role = roles.get(0);
                            }
                            for (Role r : roles) {
                                if (r != null && r.f_isMainRole) {
                                    role = r;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Outside gather mode, the account's current role is returned for any gameId.
            role = AccountMgr.getInstance().getCurrentRole();
        }

        return role;
    }

}
