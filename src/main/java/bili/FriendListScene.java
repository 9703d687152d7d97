/*
 * Network scene that requests the current user's friend list from "/user/friends" and syncs it
 * into local storage. The constructor fills the request parameters from the logged-in account, and
 * getRequestParams hands them to the LegacyNetScene base. onNetEnd skips the work when the
 * response repeats the previous one. Otherwise it saves contacts and friendship rows, deletes
 * local friendships missing from the response and clears the contact cache. In new-common mode it
 * also replaces the CommunityFriend rows for categoryId. categoryId is public and should be set
 * before the response is handled, since it goes into the repeat check and the saved rows.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();
    private long userId;
    public String categoryId;
    private int sort;

    // 上次返回的结果，与本次相同时跳过处理
    private static String lastResponse;

    public FriendListScene(int gameId) {
        this(gameId, 0);
    }

    public FriendListScene(int gameId, int sort) {
        super();
        userId = 0;
        try {
            // If the account is missing or its id is not numeric, userId stays 0 and is sent and
            // used as the owner of the stored friendships.
            userId = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        } catch (Exception e) {
        }
        this.sort = sort;
        // Under CFIP the caller's gameId is replaced with 1001.
        if (GameManager.isCFIP()) {
            gameId = 1001;
        }
        this.params.put("userId", userId);
        this.params.put("gameId", gameId);
        this.params.put("sort", sort);
        this.params.put("apiVersion", 2);
    }

    @Override
    public String getSceneCmd() {
        return "/user/friends";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int commandId, int sceneId, String errMsg, JSONObject responseJSON) {
        if (null != responseJSON) {
            // Prefixing categoryId keeps equal JSON for different categories from counting as a
            // repeat; for example "3" gives "3\n{...}", and an unset categoryId gives
            // "null\n{...}".
            String response = categoryId + "\n" + responseJSON.toString();
            if (!TextUtils.isEmpty(lastResponse)) {
                if (response.equals(lastResponse)) {
                    Log.d("FRIEND_TEST", "好友：与上次结果一致返回");
                    return 0;
                }
            }
            // Stored before the result codes are checked, so a failed response is also remembered
            // and an identical one later is skipped.
            lastResponse = response;
        }
        Log.d("FRIEND_TEST", "好友：请求");

        // Only a fully successful response is parsed; otherwise nothing is written.
        if (commandId == 0 && sceneId == 0) {
            final List<AppContact> contacts = new ArrayList<AppContact>();
            final List<AppFriendShip> friendShips = new ArrayList<AppFriendShip>();
            JSONObject data = responseJSON.optJSONObject("data");
            if (data != null) {
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            AppContact appContact = AppContact.initFromJson(jsonObject);
                            if (appContact != null) {
                                contacts.add(appContact);
                                AppFriendShip friendShip = new AppFriendShip();
                                friendShip.f_belongToUserId = userId;
                                // The order is the index in the server list, so skipped entries
                                // leave gaps: if entry 1 is not an object, orders are 0, 2, 3 and
                                // so on.
                                friendShip.f_order = i;
                                friendShip.f_type = 0;
                                friendShip.f_userId = appContact.f_userId;
                                friendShips.add(friendShip);
                            }
                        }
                    }
                }
            }

            if (contacts.size() > 0) {
                AppContactStorage.getInstance().addOrUpdateList(contacts);
            }

            if (friendShips.size() > 0) {
                AppFriendShipStorage.getInstance().addOrUpdateList(friendShips);
            }
            Set<String> keySet = new HashSet<String>();
            List<AppFriendShip> needDeleteList = new ArrayList<>();
            for (AppFriendShip appFriendShip : friendShips) {
                // The key joins friend id and owner id, for example "123_456", matching how local
                // rows are compared below.
                keySet.add(appFriendShip.f_userId+"_"+ appFriendShip.f_belongToUserId);
             }
            // 加载本地朋友关系数据
            List<AppFriendShip> appFriendShipByUserId = AppFriendShipManager.getInstance().getAppFriendShipByUserId(userId);
            // Any local friendship whose key is missing from the response is deleted, so an empty
            // server list removes all of this user's stored friendships.
            for (AppFriendShip item:appFriendShipByUserId) {
                if (keySet.contains(item.f_userId + "_" + item.f_belongToUserId)) {
                } else {
                    needDeleteList.add(item);
                }
            }
            if (needDeleteList.size() > 0) {
                AppFriendShipStorage.getInstance().delList(needDeleteList);
            }

            // Cleared after the storage writes so later reads do not return stale cached contacts.
            FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);

            StringBuffer logBuffer = new StringBuffer();
            for (int i = 0; i < contacts.size(); i++) {
                logBuffer.append(contacts.get(i).f_nickname);
                logBuffer.append(" ");
            }
            TLog.d("UserFriendScene", "UserFriendScene.onNetEnd: 社区好友：" + logBuffer);

            if (GameManager.getInstance().isNewCommon()) {
                List<CommunityFriend> usersList = new ArrayList<>(contacts.size());
                for (int i = 0; i < contacts.size(); i++) {
                    AppContact appContact = contacts.get(i);

                    CommunityFriend user = new CommunityFriend(appContact.f_userId);
                    user.categoryId = categoryId;
                    // Community friends are stored with gameId 1002 and roleId 0, the same values
                    // the delete query below matches.
                    user.gameId = 1002;
                    user.roleId = 0L;
                    user.appContact = appContact;

                    usersList.add(user);
                }

                // Deleting first and then saving replaces this category's rows; the query must use
                // the same gameId, roleId and categoryId as the new rows, or old entries would
                // remain alongside them.
                QueryBuilder m = QueryBuilder.where("gameId", "=", 1002)
                        .and("roleId", "=", 0)
                        .and("categoryId", "=", categoryId);
                EntityManager<CommunityFriend> userEntityManager = CommunityFriend.getEntityManager();
                userEntityManager.delete(m);
                userEntityManager.saveAll(usersList);
            }
        }

        return 0;
    }
}
