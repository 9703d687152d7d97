/*
 * Provides game metadata and settings: a map from game id to GameItem read from GameStorage,
 * filtered queries on the game table, static checks against the platform id and game ids, and
 * per-user choices of the current game, the current sub-game and the last used game for each
 * module. The map is loaded on a pool thread when the instance is built. It is rebuilt
 * synchronously whenever GameStorage reports an add, update or delete. getGameItemById reads the
 * map and fills misses from storage. The sub-game ids of an aggregate game come from a JSON array
 * stored in the current game's row.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bili.CollectionUtils;
import bili.SafeCollectionUtils;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.MmkvPrefs;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {

    /**
     * Rebuilds replace this reference instead of changing the map in place. volatile makes a new
     * map visible to every thread, and readers lock the map instance they read.
     */
    private volatile HashMap<Integer, GameItem> mGameInfoMap = new HashMap<>();

    private static final String[] sIsGatherColumn = new String[] { "f_isGather" };
    /**
     * Single-column projection that getGatherSubGameIds uses to read the JSON list of sub-game
     * ids.
     */
    private static final String[] sGatherGameIds = new String[] { "f_gatherGameIds" };

    // 最近使用的游戏
    private static Map<String, GameItem> lastUsedGame = new HashMap<>();
    /**
     * For example, module "chat" and user 123 give "Last_used_game_by_module_chat_userid_123".
     */
    private static String LAST_USERD_ROLE_GAME_MODULE = "Last_used_game_by_module_%s_userid_%d";

    private static volatile GameManager sInstance;

    /**
     * Double-checked locking: the first check avoids taking the lock once the instance exists, and
     * the volatile field makes sure the fully built instance is seen.
     */
    public static GameManager getInstance() {
        if (sInstance == null) {
            synchronized (GameManager.class) {
                if (sInstance == null) {
                    sInstance = new GameManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Until the background load finishes the map is empty, so getGameItemById falls back to
     * GameStorage for every id.
     */
    private GameManager() {
        updateGames();
        // All three callbacks rebuild the whole map on the caller's thread, whatever the changed
        // rows are.
        GameStorage.getInstance().addDataChangeCallback(new Storage.DataChangeCallback<GameItem>() {
            @Override
            public void onAddData(List<GameItem> dataList) {
                updateGamesSync();
            }

            @Override
            public void onUpdateData(List<GameItem> dataList) {
                updateGamesSync();
            }

            @Override
            public void onDeleData(List<GameItem> dataList) {
                updateGamesSync();
            }
        });
    }

    public void updateGames() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateGamesSync();
            }
        });
    }

    private void updateGamesSync() {
        // A new map is built and then swapped in, so readers never see a map that is only partly
        // filled.
        this.mGameInfoMap = getAllGames();
    }

    /**
     * 获取selected为true的游戏列表
     */
    public List<GameItem> getSelectedGameList() {
        // Selection flags are compared as the strings "1" and "0".
        return GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"});
    }

    public List<GameItem> getSelectedGameListByOrder() {
        return GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"},"f_order asc",null);
    }

    /**
     * 获取selected为true的游戏id
     */
    public List<Integer> getSelectedGameIdList() {
        List<GameItem> gameItems = GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"1"});
        List<Integer> gameIds = new ArrayList<>();
        for (GameItem gameItem : gameItems) {
            gameIds.add(gameItem.f_gameId);
        }
        return gameIds;
    }

    /**
     * 获取所有selected为false的游戏
     */
    public List<GameItem> getUnselectedGameList() {
        return GameStorage.getInstance().getSelectItemList("f_isSelected = ?", new String[]{"0"});
    }

    /**
     * 获取聊天支持的（hasChatRoom）和玩过的游戏
     */
    public List<GameItem> getChatRoomSupportedAndPlayedGameList() {
        return GameStorage.getInstance().getSelectItemList("f_isPlay = ? and f_hasChatRoom = ?", new String[]{"1", "1"}, "f_order asc", null);
    }

    /**
     * 获取聊天支持的（hasChatRoom）和未玩过的游戏
     */
    public List<GameItem> getChatRoomSupportedAndUnlayedGameList() {
        // The condition is written into the selection text, so the argument array is empty.
        return GameStorage.getInstance().getSelectItemList("f_isPlay = 0 and f_hasChatRoom = 1 ", new String[]{}, "f_order asc", null);
    }

    /**
     * 获取聊天支持的（hasGameFriend）和玩过的游戏
     */
    public List<GameItem> getChatSupprotedAndPlayedGameList() {
        return GameStorage.getInstance().getSelectItemList("f_hasGameFriend = ? and f_isPlay = ?", new String[]{"1", "1"});
    }

    /**
     * 当前平台是否为聚合游戏
     */
    public static boolean isGatherGame() {
        // True when the platform id matches any of the four platform checks.
        if (isCFIP() || isNewCommon() || isDNFIP() || isNZIP()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为CF类聚合游戏
     */
    public boolean isCFTypeGatherGame(final int gameId) {
        if (1006 == gameId || 1001 == gameId) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGatherGame(final int gameId) {
        if (1002 == gameId || 1001 == gameId || 1006 == gameId
                || 1008 == gameId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 游戏是否是定制版端游
     */
    public static boolean isCustomEditionPCGame() {
        // True for ids from 10001 to 19999 inclusive.
        return GameToolsManager.getInstance().getGameId() > 10000 && GameToolsManager.getInstance().getGameId() <= 19999;
    }

    public static boolean isCFIP() {
        return GameIdMapping.platformId == 1001;
    }

    public static boolean isCFTypeGatherGame() {
        return isCFIP() || isDNFIP() || isNZIP();
    }

    public static boolean isCFIPSubGame(int gameId) {
        return (gameId == 10011 || gameId == 10038 || gameId == 20003);
    }

    public static boolean isNewCommon() {
        return GameIdMapping.platformId == 1002;
    }

    public static boolean isDNFIP() {
        return GameIdMapping.platformId == 1006;
    }

    public static boolean isDNFIPSubGame(int gameId) {
        return (gameId == 10014 || gameId == 20014);
    }

    public static boolean isNZ() {
        return GameIdMapping.platformId == 10012;
    }

    public static boolean isNZIP() {
        return GameIdMapping.platformId == 1008;
    }

    public static boolean isNZSubGame(int gameId) {
        if (gameId == 10012 || gameId == 20020) {
            return true;
        }
        return false;
    }

    public static boolean isNZIPSubGame(int gameId) {
        if (gameId == 10012 || gameId == 20020) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前选中的游戏ID值
     */
    public static int getCurrentGameId() {
        // This key is not tied to a user, unlike the sub-game key below, which adds the user id.
        return UserConfigManager.getInstance().getInt("key_current_selected_game_id");
    }

    /**
     * 保存当前选中的游戏ID值
     */
    public static void saveCurrentGameId(int gameId) {
        UserConfigManager.getInstance().putInt("key_current_selected_game_id", gameId);
    }

    /**
     * 获取当前绑定的子游戏ID
     */
    public static int getCurrentSubGameId() {
        String key = "key_current_selected_game_id_" + AccountMgr.getInstance().getMyselfUserId();
        // Returns 10011 when this user has stored no sub-game.
        return MmkvPrefs.getDefault().getIntOr(key, 10011);
    }

    /**
     * 保存当前绑定的子游戏ID
     */
    public static void saveCurrentSubGameId(int gameId) {
        String key = "key_current_selected_game_id_" + AccountMgr.getInstance().getMyselfUserId();
        MmkvPrefs.getDefault().putIntCommit(key, gameId);
    }

    /**
     * 获取已选择的聚合子游戏下我的所有角色
     */
    public List<Role> getAllGatherRoles() {
        // Appends the roles of each selected sub-game, following the order of the stored sub-game
        // ids.
        List<Role> roleList = new ArrayList<>();
        List<GameItem> allSelectGameItems = getInstance().getSelectedGatherSubGameItems();
        if (!CollectionUtils.isEmpty(allSelectGameItems)) {
            for (int i = 0; i < allSelectGameItems.size(); i++) {
                GameItem gameItem = allSelectGameItems.get(i);
                List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                if (!CollectionUtils.isEmpty(roles)) {
                    roleList.addAll(roles);
                }
            }
        }
        return roleList;
    }

    /**
     * 获取gather游戏下的所有子游戏id
     *
     * @return null：不是聚合游戏或读取失败
     */
    @Nullable
    public List<Integer> getGatherSubGameIds() {
        // Returns null right away on platforms that are not aggregate, before any database access.
        if (!isGatherGame()) {
            return null;
        }
        int gameId = GameToolsManager.getInstance().getGameId();
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try {
            // gameId is an int, so joining it into the selection produces a plain numeric
            // condition.
            cursor = database.query(GameItem.dbInfo.tableName, sGatherGameIds, "f_gameId = " + gameId, null, null,
                    null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // The column holds a JSON array such as "[10011,20003]", which becomes [10011,
                // 20003]. optInt turns an element that is not a number into 0.
                String idsJson = cursor.getString(0);
                try {
                    JSONArray array = new JSONArray(idsJson);
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        int id = array.optInt(i);
                        list.add(id);
                    }
                    return list;
                } catch (Exception ignored) {
                    // 解析失败不打印，直接返回null
                    return null;
                }
            }
        } catch (Exception e) {
            // Query errors are printed, the cursor is still closed in finally, and the method
            // falls through to return null.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取当前游戏gather下所有子游戏的Item信息，有可能为选择状态;
     */
    @Nullable
    public List<GameItem> getGatherSubGameItems() {
        // Ids that have no GameItem are skipped, so once ids exist the result is a list, possibly
        // empty, and never null.
        List<Integer> gatherGameIds = getGatherSubGameIds();
        if (null == gatherGameIds || gatherGameIds.size() <= 0) {
            return null;
        }
        List<GameItem> gatherGameItems = new ArrayList<>();
        for (Integer gameId : gatherGameIds) {
            GameItem gameItem = getGameItemById(gameId);
            if (null != gameItem) {
                gatherGameItems.add(gameItem);
            }
        }
        return gatherGameItems;
    }

    /**
     * 获取已经选择的gather当前游戏下的所有子游戏Item;
     */
    @Nullable
    public List<GameItem> getSelectedGatherSubGameItems() {
        List<Integer> gatherGameIds = getGatherSubGameIds();
        if (null == gatherGameIds || gatherGameIds.size() <= 0) {
            return null;
        }
        List<GameItem> gatherSelectedGameItems = new ArrayList<>();
        for (Integer gameId : gatherGameIds) {
            GameItem gameItem = getGameItemById(gameId);
            // Same as getGatherSubGameItems, but it also skips sub-games whose f_isSelected is
            // false.
            if (null != gameItem && gameItem.f_isSelected) {
                gatherSelectedGameItems.add(gameItem);
            }
        }
        return gatherSelectedGameItems;
    }

    /**
     * 根据gameId 获取 GameItem;
     * 
     * @return 不存在时返回null;
     */
    @Nullable
    public GameItem getGameItemById(int gameId) {
        // The reference is copied once so the lookup, the lock and the later put all use the same
        // map, even if a rebuild swaps in a new one.
        HashMap<Integer, GameItem> map = this.mGameInfoMap;
        GameItem gameItem;
        synchronized (map) {
            gameItem = map.get(gameId);
        }
        if (null == gameItem) {
            // The storage read happens outside the lock. A hit is added to the map, while an id
            // with no row is not stored, so later calls query storage again.
            gameItem = GameStorage.getInstance().getItemByGameId(gameId);
            if (null != gameItem) {
                synchronized (map) {
                    map.put(gameId, gameItem);
                }
            }
        }
        return gameItem;
    }

    /**
     * 当前游戏是否已经绑定;
     *
     * @return false or true;
     */
    public boolean isGatherSubGameBind(int gameId) {
        GameItem gameItem = getGameItemById(gameId);
        if (null != gameItem) {
            return gameItem.f_isSelected;
        }
        return false;
    }

    /**
     * 根据gameId获取GameName
     *
     * @return 空字符串表示GameItem获取失败
     */
    public String getGameNameById(int gameId) {
        GameItem gameItem = getGameItemById(gameId);
        if (null == gameItem) {
            // An empty string, not null, means no GameItem was found.
            return "";
        } else {
            return gameItem.f_gameName;
        }
    }

    public boolean hasMomentFunction(GameItem gameItem) {
        if (null == gameItem) {
            return false;
        }
        try {
            // f_param is parsed as JSON on every call. Text that is not valid JSON ends in false.
            JSONObject jsonObject = new JSONObject(gameItem.f_param);
            int openMoment = jsonObject.optInt("openMoment");
            if (openMoment == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getGameLevelLimit(GameItem gameItem) {
        if (null != gameItem) {
            try {
                JSONObject jsonObject = new JSONObject(gameItem.f_param);
                // Returns 0 when levelLimit is missing or f_param does not parse.
                return jsonObject.optInt("levelLimit", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    // 获取用户最近使用过的游戏区服信息；
    public static GameItem getLastUsedGame(String longKey) {
        // Lookup order: the in-memory entry, then the game id saved in MmkvPrefs, then the first
        // selected game, which is also written back to both stores.
        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, longKey,
                AccountMgr.getInstance().getMyselfUserId());
        GameItem gameItem = lastUsedGame.get(key);
        if (null == gameItem) {// 从本地存储读取
            // With no saved value the id is 0, which only resolves if a GameItem has id 0.
            // Otherwise the first selected game is used.
            int lastUsedGameId = MmkvPrefs.getDefault().getIntOr(key, 0);
            GameItem storedItem = GameManager.getInstance().getGameItemById(lastUsedGameId);
            if (null == storedItem) {
                List<GameItem> items = GameManager.getInstance().getSelectedGameList();
                if (!SafeCollectionUtils.isEmpty(items)) {
                    gameItem = items.get(0);
                    lastUsedGame.put(key, gameItem);
                    MmkvPrefs.getDefault().putLongCommit(key, gameItem.f_gameId);
                }
            } else {
                // A saved game that is no longer selected returns null. The fallback to the first
                // selected game is used only when the saved id has no GameItem.
                if (storedItem.f_isSelected) {
                    lastUsedGame.put(key, storedItem);
                    gameItem = storedItem;
                }
            }
        }
        return gameItem;
    }

    // 保存用户最近使用过的游戏区服信息；
    public static void saveLastUsedGameItem(GameItem gameItem, String longKey) {
        // A null item or an empty module key leaves both stores unchanged.
        if (null == gameItem || TextUtils.isEmpty(longKey)) {
            return;
        }
        String key = String.format(LAST_USERD_ROLE_GAME_MODULE, longKey,
                AccountMgr.getInstance().getMyselfUserId());
        lastUsedGame.put(key, gameItem);
        MmkvPrefs.getDefault().putLongCommit(key, gameItem.f_gameId);
    }

    private HashMap<Integer, GameItem> getAllGames() {
        HashMap<Integer, GameItem> result = new HashMap<>();
        List<GameItem> itemList = GameStorage.getInstance().getAllItem();
        for (GameItem gameItem : itemList) {
            result.put(gameItem.f_gameId, gameItem);
        }
        return result;
    }

    public List<GameItem> getAllGameByOrder() {
        // A null selection and null arguments return every row, ordered by f_order.
        return GameStorage.getInstance().getSelectItemList(null,null,"f_order asc",null);
    }

    @Nullable
    public GameItem getCGame() {
        // Looks up the game id that GameToolsManager currently reports, so the result is null when
        // that id has no GameItem.
        int gameId = GameToolsManager.getInstance().getGameId();
        return getGameItemById(gameId);
    }

    /**
     * Update selected status of games
     * @param gameId
     */
    public void updateSelecteStatus(Set<Integer> gameId) {
        // A null or empty set changes nothing. Otherwise every game row is rewritten.
        if (gameId != null && !gameId.isEmpty()) {
            List<GameItem> items =  GameStorage.getInstance().getAllItem();
            for (GameItem item: items) {
                // Game 1002 is always marked selected. For example, the set {10011} leaves 1002
                // and 10011 selected and every other game unselected.
                if (item.f_gameId == 1002) {
                    item.f_isSelected = true;
                } else {
                    item.f_isSelected = gameId.contains(item.f_gameId);
                }
                TLog.d(GameManager.class.getSimpleName(), "updateSelecteStatus:" + item.f_gameId + " "
                        + item.f_gameName + " " + item.f_isSelected);
            }
            // The whole list is written back in one call with the changed f_isSelected values.
            GameStorage.getInstance().addOrUpdateList(items, true);
        }
    }
}
