/*
 * Fetches the "/game/setting" configuration for the current user and, on a successful reply,
 * writes dozens of server-driven settings into key-value caches, reconciles the stored game list,
 * marks the user's games as selected, starts role loading and posts ON_GAME_SETTING_UPDATE. An md5
 * is sent with each request and the server's new md5 is cached per user. When the reply carries
 * keep == 1, the stored settings stay as they are and only the cached menu icons are preloaded.
 * parseGameItem merges each server game object into the stored GameItem before onNetEnd saves the
 * list, deletes data for games the server dropped, and then applies the selection.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.skin.SkinManager;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.settings.teenmode.TeenModeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the command, the request parameters and the reply handling through the overrides of
 * LegacyNetScene.
 */
public class GameSettingScene extends LegacyNetScene {

    /**
     * An empty value here makes getRequestParams read the cached md5 when it builds the request.
     */
    private String md5 = "";

    /**
     * With true, the cached md5 is read now. With false, the field stays empty, so the cache is
     * read later when the request is built.
     */
    public GameSettingScene(boolean md5) {
        if (md5) {
            this.md5 = SplashAdCache.getInstance().getString(getMd5Key());
        }
    }

    /**
     * A null or empty md5 also falls back to the cached value, because TextUtils.isEmpty treats
     * null as empty.
     */
    public GameSettingScene(String md5) {
        this.md5 = md5;
    }

    /**
     * The key is scoped to the user id, so each account keeps its own md5. For example, user id 42
     * gives "SCENE_MD5_/game/setting_42".
     */
    public static String getMd5Key() {
        return "SCENE_MD5_/game/setting_" + AccountHelper.getCurrentUserId();
    }

    /**
     * Both flags are always written together. Every path through the videoMask handling in
     * onNetEnd ends here, so stale values never survive a reply.
     */
    private void saveVideoMaskFlags(boolean showVideoMask, boolean showVideoList) {
        MmkvPrefs.getDefault().putBooleanCommit("IS_SHOW_VIDEO_MASK", showVideoMask);
        MmkvPrefs.getDefault().putBooleanCommit("IS_SHOW_VIDEO_LIST", showVideoList);
    }

    @Override
    public String getSceneCmd() {
        return "/game/setting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Reads the current account's id, token and last login time on every build, so the request
        // always reflects whoever is logged in at send time.
        Map<String, Object> params = new HashMap<>();
        Account account = AccountHelper.getCurrentAccount();
        params.put("userId", account.getUserId());
        params.put("token", account.getToken());
        // An explicit or preloaded md5 wins. Otherwise the cached per-user value is sent.
        if (!TextUtils.isEmpty(this.md5)) {
            params.put("md5", this.md5);
        } else {
            params.put("md5", SplashAdCache.getInstance().getString(getMd5Key()));
        }
        params.put("lastLoginTime", account.getLastLoginTime());
        // The API version is fixed at 5 for every request.
        params.put("apiVersion", 5);
        return params;
    }

    @Override
    public int onNetEnd(int result, int returnCode, String errorMsg, JSONObject response) {
        // Only a successful reply with a body is applied. Any other case falls through and returns
        // result unchanged.
        if (result == 0 && returnCode == 0 && response != null) {
            JSONObject data = response.optJSONObject("data");
            // A reply without "data" is treated as success but changes nothing.
            if (data == null) {
                return 0;
            }

            LogUtil.printChunked("game_setting", response.toString(), 'i');
            TLog.i("AllGameScene", "param_md5 = " + SplashAdCache.getInstance().getString(getMd5Key()));
            // optInt yields 0 when currentGameId is absent, and the check below rejects 0.
            int currentGameId = data.optInt("currentGameId");
            PromoteGameHelper.setPromoteGameId(data.optInt("promoteGameId"));
            // For a common game, the server's id is adopted only when it is positive and no
            // current game is saved yet (<= 0). Otherwise the platform id is always saved.
            if (GameIdMapping.isCommonGame()) {
                if (currentGameId > 0 && GameManager.getCurrentGameId() <= 0) {
                    GameManager.saveCurrentGameId(currentGameId);
                }
            } else {
                GameManager.saveCurrentGameId(GameIdMapping.platformId);
            }

            // The three category/update flags default to true when the server omits them.
            boolean needCategory2 = data.optBoolean("needCategory2", true);
            SplashAdCache.getInstance().putBoolean("KEY_NEEDCATEGORY2", needCategory2);
            SplashAdCache.getInstance().putBoolean("KEY_NEEDCATEGORY6", data.optBoolean("needCategory6", true));
            SplashAdCache.getInstance().putBoolean("KEY_NEEDUPDATE", data.optBoolean("needUpdate", true));
            // The front cover request is queued on every successful reply, before the keep check,
            // so it runs even when the settings are kept.
            FrontCoverScene frontCoverScene = new FrontCoverScene();
            NetSceneQueue.getInstance().sendInBackground(frontCoverScene);
            TLog.d("AllGameScene", response.toString());
            // The cached device flag changes only when the key is present. A value of 1 gives
            // true, and any other number gives false.
            if (data.has("buglyDev")) {
                boolean buglyDevDevice = data.optInt("buglyDev") == 1;
                SplashAdCache.getInstance().putBoolean("IS_BUGLY_DEV_DEVICE", buglyDevDevice);
            }

            TLog.d("game_setting", "isBuglyDevDevice：" + data.optInt("buglyDev"));
            // optString returns "" for a missing key, so an absent URL leaves the cached one in
            // place.
            String steamAuthUrl = data.optString("steamAuthUrl");
            if (!TextUtils.isEmpty(steamAuthUrl)) {
                SplashAdCache.getInstance().putString("STEAM_BIND_URL", steamAuthUrl);
            }

            // As with the device flag, these cache entries change only when their key is sent.
            if (data.has("snp")) {
                SplashAdCache.getInstance().putBoolean("STEAM_BING_USEPROXY", data.optInt("snp") == 1);
            }

            if (data.has("xp")) {
                SplashAdCache.getInstance().putString("WEBVIE_PROXY_ADDRESS", data.optString("xp"));
            }

            // Server asks to keep the cached settings: only preload the cached menu icons.
            if (data.optInt("keep") == 1) {
                // The menu config of each selected item is parsed from its stored JSON. A
                // malformed config only skips that item, so the icons of the others are still
                // preloaded.
                List<GameItem> selectedGameList = GameManager.getInstance().getSelectedGameList();
                if (selectedGameList != null) {
                    for (GameItem gameItem : selectedGameList) {
                        try {
                            JSONArray menuArray = new JSONArray(gameItem.f_menuConfig);
                            TLog.i("AllGameScene", "menuConfig_cache = " + gameItem.f_menuConfig);

                            for (int index = 0; index < menuArray.length(); ++index) {
                                JSONObject menuObject = menuArray.getJSONObject(index);
                                String icon = menuObject.optString("icon", "");
                                String bigIcon = menuObject.optString("icon2", "");
                                ImagePreloader.getInstance().preload(icon);
                                ImagePreloader.getInstance().preload(bigIcon);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Returns before the md5 is saved, so the stored md5 stays as it was and the next
                // request sends it again.
                return 0;
            }

            // The new md5 is cached before the rest of the payload is applied.
            String newMd5 = data.optString("md5");
            SplashAdCache.getInstance().putString(getMd5Key(), newMd5);
            JSONObject cloudGameInfo = data.optJSONObject("yun_game");
            // A missing cloud game object is stored as "{}" rather than left as the old value.
            MmkvPrefs.getDefault().putStringCommit("LAUNCH_CLOUD_GAME_INFO",
                    cloudGameInfo == null ? "{}" : cloudGameInfo.toString());
            JSONObject chatStyle = data.optJSONObject("chatStyle");
            if (chatStyle != null) {
                ChatItemStyle.get().save(chatStyle);
            }

            // The value is cached one higher than the server sends. The default of 5 becomes 6,
            // and a server value of 3 becomes 4. Zero or negative values are ignored.
            int maxUinCount = data.optInt("maxUinCount", 5);
            if (maxUinCount > 0) {
                SplashAdCache.getInstance().compareAndSetInt("max_small_uin_num", maxUinCount + 1);
            }

            // The stranger chat limit is written only when the server sends a positive number. The
            // default 0 is never stored.
            int strangerChatNum = data.optInt("strangerChatNum", 0);
            if (strangerChatNum > 0) {
                MmkvPrefs.getDefault().putIntCommit("MAX_STRANGER_CHAT_NUM", strangerChatNum);
            }

            int maxChatRoleCount = data.optInt("maxChatRoleCount", 4);
            if (maxChatRoleCount > 0) {
                SplashAdCache.getInstance().compareAndSetInt("MAX_CHAT_ROLE_NUM", maxChatRoleCount);
            }

            int momentAtMax = data.optInt("momentAtMax", 3);
            if (momentAtMax > 0) {
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_AT_MAX_SIZE", momentAtMax);
            }

            // The server sends seconds, and they are stored as milliseconds. The default 30
            // becomes 30000. Non-positive results are skipped, so the previous interval is kept.
            long heartbeatInterval = NumberUtils.getLongOrDefault(data, "heartbeatInterval", 30L) * 1000L;
            if (heartbeatInterval > 0L) {
                SplashAdCache.getInstance().putLong("HEARTBEAT_INTERVAL", heartbeatInterval);
            }

            long delayCloseTcp = NumberUtils.getLongOrDefault(data, "delayCloseTcp", 150L) * 1000L;
            if (delayCloseTcp > 0L) {
                SplashAdCache.getInstance().putLong("DELAYCLOSETCP", delayCloseTcp);
            }

            long friendInterval = NumberUtils.getLongOrDefault(data, "friendInterval", 30L) * 1000L;
            if (friendInterval > 0L) {
                SplashAdCache.getInstance().putLong("FRIENDINTERVAL", friendInterval);
            }

            long recommendUserInterval = NumberUtils.getLongOrDefault(data, "recommendUserInterval", 3L) * 1000L;
            if (recommendUserInterval > 0L) {
                SplashAdCache.getInstance().putLong("RECOMMEND_USER_INTERVAL", recommendUserInterval);
            }

            // wifiAutoUpdate is written even when absent, in which case optInt gives 0.
            int wifiAutoUpdate = data.optInt("wifiAutoUpdate");
            SplashAdCache.getInstance().compareAndSetInt("WIFI_AUTO_UPDATE", wifiAutoUpdate);
            // Joins the reasons with a trailing underscore after each one, so ["a", "b"] becomes
            // "a_b_". An empty array becomes "_", because optString(0) returns "".
            JSONArray reportReasons = data.optJSONArray("reportReason");
            if (reportReasons != null) {
                String reportReason = reportReasons.optString(0) + "_";

                for (int index = 1; index < reportReasons.length(); ++index) {
                    reportReason = reportReason + reportReasons.optString(index) + "_";
                }

                SplashAdCache.getInstance().putString("REPORT_REASON", reportReason);
            }

            // Both counts are written unconditionally. A missing maxGroupMember gives 0, and a
            // missing maxAppFriend gives 100.
            int maxGroupMember = data.optInt("maxGroupMember");
            SplashAdCache.getInstance().compareAndSetInt("INVOKE_GROUP_MAX_MEMBERS", maxGroupMember);
            int maxAppFriend = data.optInt("maxAppFriend", 100);
            SplashAdCache.getInstance().compareAndSetInt("MAX_APPFRIEND_NUM", maxAppFriend);
            JSONArray momentWordLimit = data.optJSONArray("momentWordLimit");
            // At least two entries are needed. Index 0 is the minimum and index 1 is the maximum.
            if (momentWordLimit != null && momentWordLimit.length() > 1) {
                int minWords = momentWordLimit.optInt(0);
                int maxWords = momentWordLimit.optInt(1);
                SplashAdCache.getInstance().compareAndSetInt("MIN_MOMENT_WORD_NUM", minWords);
                SplashAdCache.getInstance().compareAndSetInt("MAX_MOMENT_WORD_NUM", maxWords);
            }

            JSONArray commentWordLimit = data.optJSONArray("commentWordLimit");
            if (commentWordLimit != null && commentWordLimit.length() > 1) {
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_COMMENT_MIN_LIMIT_LENGTH", commentWordLimit.optInt(0));
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_COMMENT_MAX_LIMIT_LENGTH", commentWordLimit.optInt(1));
            }

            JSONArray videoDurationLimit = data.optJSONArray("vidDurLimit");
            // The size limit reads index 2. With only two entries, optInt returns 0 for it.
            if (videoDurationLimit != null && videoDurationLimit.length() > 1) {
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_VIDEO_SHORT_DURATION", videoDurationLimit.optInt(0));
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_VIDEO_LIMIT_DURATION", videoDurationLimit.optInt(1));
                SplashAdCache.getInstance().compareAndSetInt("MOMENT_VIDEO_LIMIT_SIZE", videoDurationLimit.optInt(2));
                TLog.d("AAA", "shortTime=" + videoDurationLimit.optInt(0) + " limitTime=" + videoDurationLimit.optInt(1));
            }

            // Missing momentArticle or onlineStatus values are passed on as "".
            SplashAdCache.getInstance().putString("MOMENT_ARTICLE_CONFIG", data.optString("momentArticle"));
            SimpleProtocolFileCache.getInstance().saveOnlineStatusConfig(data.optString("onlineStatus"));
            SplashAdCache.getInstance().compareAndSetInt("MOMENT_UI_TYPE", data.optInt("momentUIType"));
            SplashAdCache.getInstance().compareAndSetInt("MOMENT_VIDEO_PLAY_TYPE", data.optInt("momentVideoPlayType"));
            // Games are parsed only when the server sends a non-empty array. Otherwise the stored
            // list, and the removal below, are left untouched.
            JSONArray games = data.optJSONArray("games");
            if (games != null && games.length() > 0) {
                List<GameItem> gameItems = new ArrayList<>();

                for (int index = 0; index < games.length(); ++index) {
                    try {
                        // The array index becomes the item's order. A failure on one entry, such
                        // as a missing or non-integer "id", skips only that entry.
                        GameItem gameItem = parseGameItem(index, games.getJSONObject(index));
                        // Items whose type initGameType leaves at -1 are not stored.
                        if (gameItem.f_gameType != -1) {
                            gameItems.add(gameItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                List<GameItem> storedItems = GameStorage.getInstance().getAllItem();
                List<GameItem> removedItems = new ArrayList<>();
                // Removed games are computed only when both the stored list and the parsed list
                // are non-empty, so a reply whose entries all fail to parse never wipes storage.
                if (storedItems != null && storedItems.size() > 0 && gameItems.size() > 0) {
                    Set<Integer> newGameIds = new HashSet<>();
                    for (GameItem gameItem : gameItems) {
                        newGameIds.add(gameItem.f_gameId);
                    }

                    for (GameItem gameItem : storedItems) {
                        if (!newGameIds.contains(gameItem.f_gameId)) {
                            removedItems.add(gameItem);
                        }
                    }
                }

                // Saves the new and updated items before any deletion. The removed items are all
                // absent from this list.
                GameStorage.getInstance().addOrUpdateList(gameItems);
                // Games no longer delivered by the server: delete their roles, contacts and relations.
                if (removedItems.size() > 0) {
                    for (GameItem removedItem : removedItems) {
                        // For each removed game, the data is deleted from the inside out: the
                        // contacts and friendships of each role first, then the roles of each
                        // account (looked up by game id and uin), then the accounts themselves.
                        List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(removedItem.f_gameId);
                        if (accounts != null && accounts.size() > 0) {
                            for (Role account : accounts) {
                                List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(removedItem.f_gameId, account.f_uin);
                                if (roles != null && roles.size() > 0) {
                                    for (Role role : roles) {
                                        List<Contact> contacts = ContactManager.getInstance().getContactByRole(role);
                                        if (contacts != null && contacts.size() > 0) {
                                            ContactStorage.getInstance().delList(contacts, false);
                                        }

                                        List<RoleFriendShip> friendShips = RoleFriendShipManager.getInstance().getShipByRole(role.f_roleId);
                                        if (friendShips != null && friendShips.size() > 0) {
                                            RoleFriendShipStorage.getInstance().delList(friendShips);
                                        }
                                    }

                                    RoleStorage.getInstance().delList(roles, false);
                                }
                            }

                            RoleStorage.getInstance().delList(accounts, false);
                        }

                        // Contacts and game-role relations of the game not tied to the roles above
                        // are cleared next, and the game rows themselves are deleted last.
                        List<Contact> allContacts = ContactManager.getInstance().getAllContact(removedItem.f_gameId);
                        if (allContacts != null && allContacts.size() > 0) {
                            ContactStorage.getInstance().delList(allContacts, false);
                        }

                        List<GameRoleShip> gameRoleShips = GameRoleShipStorage.getInstance().getShipByGameId(removedItem.f_gameId);
                        if (gameRoleShips != null && gameRoleShips.size() > 0) {
                            GameRoleShipStorage.getInstance().delList(gameRoleShips);
                        }
                    }

                    GameStorage.getInstance().delList(removedItems);
                }
            }

            // The ordered list is captured before the selection update and updateGames. The loops
            // below use this earlier snapshot.
            List<GameItem> allGameByOrder = GameManager.getInstance().getAllGameByOrder();
            JSONArray myGameIdArray = data.optJSONArray("myGameIds");
            // Ids of zero or below are dropped, and duplicates collapse in the set.
            Set<Integer> myGameIds = new HashSet<>();
            if (myGameIdArray != null) {
                for (int index = 0; index < myGameIdArray.length(); ++index) {
                    int gameId = myGameIdArray.optInt(index);
                    if (gameId > 0) {
                        myGameIds.add(gameId);
                    }
                }
            }

            // Game 1002 is added whenever isNewCommon is true, even if the server did not list it.
            if (GameManager.isNewCommon()) {
                myGameIds.add(1002);
            }

            // When the set is non-empty, every stored game is first deselected and then the listed
            // ids are reselected. Ids with no stored game are ignored. An empty set leaves the
            // existing selections as they are.
            if (myGameIds.size() > 0) {
                List<GameItem> allItems = GameStorage.getInstance().getAllItem();
                Map<Integer, GameItem> itemsById = new HashMap<>();
                for (GameItem gameItem : allItems) {
                    gameItem.f_isSelected = false;
                    itemsById.put(gameItem.f_gameId, gameItem);
                }

                for (Integer gameId : myGameIds) {
                    GameItem gameItem = itemsById.get(gameId);
                    if (gameItem != null) {
                        gameItem.f_isSelected = true;
                    }
                }

                GameStorage.getInstance().addOrUpdateList(allItems);
            }

            GameManager.getInstance().updateGames();
            // Ends as the last game in the ordered snapshot that is also in myGameIds. For order
            // [7, 3, 9] and ids {3, 9}, this gives 9.
            int lastSelectedGameId = 0;
            if (allGameByOrder != null) {
                for (GameItem gameItem : allGameByOrder) {
                    if (myGameIds.contains(gameItem.f_gameId)) {
                        lastSelectedGameId = gameItem.f_gameId;
                    }
                }
            }

            if (allGameByOrder != null) {
                for (GameItem gameItem : allGameByOrder) {
                    // Role loading runs only for the user's games whose getHasChatRole value is 0.
                    if (myGameIds.contains(gameItem.f_gameId) && SimpleProtocolFileCache.getInstance().getHasChatRole(gameItem.f_gameId) == 0) {
                        // Chat games go through updateRoles, with the second argument true only
                        // for lastSelectedGameId. Game 10012 also sends a GetChatRolesRequest
                        // first. Games without chat but with roles only send the request.
                        if (gameItem.f_chat) {
                            if (gameItem.f_gameId == 10012) {
                                (new GetChatRolesRequest(gameItem.f_gameId, gameItem.f_gameName)).doScene();
                            }

                            ComplexRoleManager roleManager = ComplexRoleManager.getInstance();
                            int gameId = gameItem.f_gameId;
                            roleManager.updateRoles(gameId, gameId == lastSelectedGameId, true, null);
                        } else if (gameItem.f_role) {
                            (new GetChatRolesRequest(gameItem.f_gameId, gameItem.f_gameName)).doScene();
                        }
                    }
                }
            }

            // selectFlag is cached under a key that includes the user id. When both values are
            // positive, the guide flag is set and the stored item for lastGameId becomes the
            // current sub game without further checks.
            JSONObject userSetting = data.optJSONObject("userSetting");
            if (userSetting != null) {
                try {
                    int lastGameId = userSetting.optInt("lastGameId");
                    int selectFlag = userSetting.optInt("selectFlag");
                    Log.d("AllGameScene", "selectFlag:" + selectFlag);
                    SplashAdCache.getInstance().compareAndSetInt("IS_USER_SELECT_GAME" + AccountHelper.getCurrentUserId(), selectFlag);
                    if (lastGameId > 0 && selectFlag > 0) {
                        SplashAdCache.getInstance().putBoolean("CFIP_INFO_GUIDE_IS_SHOW", true);
                        GameItem lastGameItem = GameManager.getInstance().getGameItemById(lastGameId);
                        AccountMgr.getInstance().setCurrentSubGame(lastGameItem, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stored as the raw string, which is "" when absent.
            String allowTeamCodeCircle = data.optString("allowTeamCodeCircle");
            Log.d("CAN_TEST", "allowTeamCodeCircle------------：" + allowTeamCodeCircle);
            MmkvPrefs.getDefault().putStringCommit("ALLOW_TEAM_CODE_CIRCLE", allowTeamCodeCircle);
            // Each entry needs both game_id and new_reco_id. An entry with game_id 5 is stored
            // under "show_game_recommend_channel_5".
            JSONArray recommendInfo = data.optJSONArray("recommendInfo");
            if (recommendInfo != null) {
                for (int index = 0; index < recommendInfo.length(); ++index) {
                    JSONObject recommendObject = recommendInfo.optJSONObject(index);
                    if (recommendObject != null && recommendObject.has("game_id") && recommendObject.has("new_reco_id")) {
                        String recommendKey = "show_game_recommend_channel_" + recommendObject.optInt("game_id");
                        MmkvPrefs.getDefault().putLongCommit(recommendKey, recommendObject.optLong("new_reco_id"));
                    }
                }
            }

            String videoMask = data.optString("videoMask");
            // Reporting is turned off only when notInfoReport is exactly 1. Any other value, or a
            // missing key, keeps it on.
            boolean needReportInfo = true;
            if (data.optInt("notInfoReport", 0) == 1) {
                needReportInfo = false;
            }

            MmkvPrefs.getDefault().putBooleanCommit("IS_NEED_REPORT_INFO", needReportInfo);
            // videoMask arrives as a JSON string. An empty or malformed string resets both flags
            // to false.
            if (!TextUtils.isEmpty(videoMask)) {
                try {
                    JSONObject videoMaskObject = new JSONObject(videoMask);
                    this.saveVideoMaskFlags(videoMaskObject.optBoolean("isShowVideoMask"), videoMaskObject.optBoolean("isShowVideoList"));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.saveVideoMaskFlags(false, false);
                }
            } else {
                this.saveVideoMaskFlags(false, false);
            }

            // The app-wide skin is saved under id 0, while parseGameItem saves each game's skin
            // under its own game id.
            SkinManager.saveSkin(0, data.optJSONObject("skin"));
            TeenModeManager.getInstance().saveTeenModeInfo(data.optJSONObject("youthMode"));
            // Posted only after every cache and storage write above has been made.
            EventCenter.getInstance().postEventId(EventId.ON_GAME_SETTING_UPDATE);
        }

        return result;
    }

    /**
     * Starts from the stored item for the id when one exists, so fields not set here, such as
     * f_isSelected and f_gameConfig, carry over. getInt throws when "id" is missing, and the
     * caller then skips the entry.
     */
    @NonNull
    private static GameItem parseGameItem(int order, JSONObject gameObject) throws JSONException {
        int gameId = gameObject.getInt("id");
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameItem == null) {
            gameItem = new GameItem();
        }

        // A missing menu is treated as an empty array.
        String menuStr = gameObject.optString("menuInfo", "[]");
        TLog.i("AllGameScene", "network_menuStr  = " + menuStr);
        gameItem.f_loadRoleModeLikePc = gameObject.optInt("loadRoleModeLikePc");
        JSONArray menuArray;
        String menuConfig;
        try {
            menuArray = new JSONArray(menuStr);

            // Each menu entry's icons are preloaded. Entries of type 10010 get buttonId 0 written
            // into the array, so the saved menuConfig includes it.
            for (int index = 0; index < menuArray.length(); ++index) {
                JSONObject menuObject = menuArray.getJSONObject(index);
                String icon = menuObject.optString("icon", "");
                String bigIcon = menuObject.optString("icon2", "");
                ImagePreloader.getInstance().preload(icon);
                ImagePreloader.getInstance().preload(bigIcon);
                if (menuObject.optInt("type", 0) == 10010) {
                    menuObject.put("buttonId", 0);
                }

                // A malformed param on one menu entry is logged, and the loop moves on to the next
                // entry.
                try {
                    String param = menuObject.optString("param");
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject paramObject = new JSONObject(param);
                        if (paramObject.has("isSwipeSwitch")) {
                            // isSwipeSwitch 1 enables the swipe and any other value disables it.
                            // It is written to both the cache and the static flag, and the last
                            // menu entry carrying the key, across all games parsed, wins.
                            int swipeSwitch = paramObject.optInt("isSwipeSwitch", 1);
                            SplashAdCache.getInstance().putBoolean("KEY_ENABLE_INFO_FRAGMENT_SWIPE_SWITCH", swipeSwitch == 1);
                            InfoFragmentSwipeConfig.enabled = swipeSwitch == 1;
                        }
                    }

                    TLog.d("AllGameScene", "menuInfo.param:" + param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            menuConfig = menuArray.toString();
        } catch (Exception e) {
            // A malformed menu string is stored as "[]". A null menuArray also skips the config
            // pruning below.
            menuConfig = "[]";
            menuArray = null;
        }

        // Comes from the stored item, so a game new to storage has no config and skips pruning.
        String gameConfigStr = gameItem.f_gameConfig;
        JSONObject gameConfig;
        if (gameConfigStr != null) {
            try {
                gameConfig = new JSONObject(gameConfigStr);
            } catch (Exception e) {
                e.printStackTrace();
                gameConfig = null;
            }
        } else {
            gameConfig = null;
        }

        TLog.i("AllGameScene", "network_menuConfig  = " + menuArray);
        TLog.i("AllGameScene", "network_gameConfig  = " + gameConfig);
        boolean menu = gameObject.optBoolean("menu");
        // Drop cached config entries whose button no longer appears in the menu.
        if (menu && gameConfig != null && menuArray != null && menuArray.length() > 0) {
            List<String> buttonIds = new ArrayList<>();

            // getString turns a numeric buttonId into text, so buttonId 0 matches a config key
            // "0". Entries without a buttonId are logged and skipped.
            for (int index = 0; index < menuArray.length(); ++index) {
                try {
                    buttonIds.add(menuArray.getJSONObject(index).getString("buttonId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The keys are copied into a list first, so remove() below does not change the object
            // that keyIterator is walking.
            List<String> configKeys = new ArrayList<>();
            Iterator<String> keyIterator = gameConfig.keys();
            while (keyIterator.hasNext()) {
                configKeys.add(keyIterator.next());
            }

            boolean changed = false;
            // For example, with button ids ["1", "2"] and config keys "1", "3", key "3" is removed
            // and the item's config is rewritten.
            for (String key : configKeys) {
                if (!buttonIds.contains(key)) {
                    gameConfig.remove(key);
                    changed = true;
                }
            }

            // The stored config string is replaced only when at least one key was removed.
            if (changed) {
                gameItem.f_gameConfig = gameConfig.toString();
            }
        }

        TLog.i("AllGameScene", "network_filter_gameConfig  = " + gameConfig);
        TLog.i("AllGameScene", "network_filter_menuConfig  = " + menuArray);
        // An absent param yields "", and new JSONObject("") throws. The catch then leaves
        // f_hasGameFriend and f_hasChatRoom with their earlier values, and no partner lists are
        // written.
        String param = gameObject.optString("param");

        try {
            JSONObject paramObject = new JSONObject(param);
            gameItem.f_hasGameFriend = paramObject.optInt("hasGameFriend", 0);
            gameItem.f_hasChatRoom = paramObject.optInt("hasChatRoom", 0);
            // The two native report values are cached only for the entry whose id matches the
            // platform id.
            if (GameIdMapping.platformId == gameId) {
                int nativeReport = paramObject.optInt("nativeReport", 0);
                int nativeReportPercent = paramObject.optInt("nativeReportPercent", 0);
                MmkvPrefs.getDefault().putIntCommit("nativeReport", nativeReport);
                MmkvPrefs.getDefault().putIntCommit("nativeReportPercent", nativeReportPercent);
            }

            // Each list replaces the whole cached set. Repeated entries collapse, and a failure
            // partway through leaves that set unwritten.
            if (paramObject.has("partnerDomain")) {
                JSONArray domainArray = paramObject.getJSONArray("partnerDomain");
                int length = domainArray.length();
                Set<String> domains = new HashSet<>();

                for (int index = 0; index < length; ++index) {
                    domains.add(domainArray.getString(index));
                }

                SplashAdCache.getInstance().putStringSet("PARTNER_DOMAINS", domains);
            }

            if (paramObject.has("androidPartnerScheme")) {
                JSONArray schemeArray = paramObject.getJSONArray("androidPartnerScheme");
                int length = schemeArray.length();
                Set<String> schemes = new HashSet<>();

                for (int index = 0; index < length; ++index) {
                    schemes.add(schemeArray.getString(index));
                }

                SplashAdCache.getInstance().putStringSet("PARTNER_SCHEME", schemes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything from here on overwrites the stored item's fields, with optString defaults of
        // "" where given.
        gameItem.f_isPlay = gameObject.optInt("isPlay");
        gameItem.f_gameName = gameObject.optString("name", "");
        gameItem.f_nickName = gameObject.optString("nickName", "");
        gameItem.f_gameLogo = gameObject.optString("icon", "");
        gameItem.f_bigGameLogo = gameObject.optString("icon2", "");
        gameItem.f_icon3 = gameObject.optString("icon3");
        gameItem.f_gameId = gameObject.optInt("id");
        gameItem.f_chat = gameObject.optBoolean("chat");
        gameItem.f_role = gameObject.optBoolean("role");
        gameItem.f_menu = menu;
        gameItem.f_menuConfig = menuConfig;
        TLog.i("AllGameScene", "final_menuConfig  = " + menuArray);
        gameItem.f_slideConfig = gameObject.optString("sideInfo", "");
        gameItem.f_friendMenuConfig = gameObject.optString("friendMenu", "");
        gameItem.f_background = gameObject.optString("background");
        // The order follows the position in the server's array, not anything stored earlier.
        gameItem.f_order = order;
        gameItem.f_param = gameObject.optString("param", "");
        gameItem.f_chatText = gameObject.optString("chatText", "");
        gameItem.f_parentContactOrder = gameObject.optString("chatMenu", "");
        gameItem.f_shortDesc = gameObject.optString("shortDesc", "");
        gameItem.f_urlParam = gameObject.optString("urlParam", "");
        gameItem.f_isGather = gameObject.optInt("isGather");
        gameItem.f_gatherGameIds = gameObject.optString("gatherGameIds");
        // Runs after every field is set. The caller drops the item when f_gameType is -1 after
        // this call.
        gameItem.initGameType();
        JSONObject skinJson = gameObject.optJSONObject("skin");
        Log.d("AllGameScene", "skinJson:" + skinJson);
        // Each game's skin is saved under its own id, and saveSkin is called even when the "skin"
        // object is absent.
        SkinManager.saveSkin(gameId, skinJson);
        return gameItem;
    }
}
