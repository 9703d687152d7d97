/*
 * Requests the current user's stranger list for a game and syncs the reply into local storage. The
 * constructor reads the user id from the account manager and fills the parameter map. onNetEnd
 * skips a reply when that id is 0, or when the category id plus the response text matches the last
 * reply seen, which is kept in a static field shared by all instances. Otherwise it saves each
 * listed contact with a friendship row and deletes stored stranger rows that are missing from the
 * reply. In new-community mode it also replaces the CommunityFriend rows for the category.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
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

public class StrangerListRequest extends com.tencent.gamehelper.netscene.LegacyNetScene {

    //存储上次接口返回的原始结果
    private static String lastResponse;

    private long userId;
    private Map<String, Object> params = new HashMap<>();
    /**
     * Passed to every storage add, update and delete call in onNetEnd. It is true unless the
     * two-argument constructor sets it.
     */
    private boolean overwrite = true;
    /**
     * Public and set by the caller after construction. It is part of the duplicate key and filters
     * the CommunityFriend rows. If it is never set, string concatenation puts "null" at the start
     * of the key.
     */
    public String categoryId;

    public StrangerListRequest(int gameId) {
        // If account info is missing or the userId is not numeric, the exception is logged and
        // userId stays 0. A response for userId 0 is then ignored.
        try {
            userId = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        } catch (Exception e) {
            Log.e("FRIEND_TEST", "陌生人：userId invalid", e);
        }
        // userId is a long defaulting to 0, so a failed parse sends 0 to the server.
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("apiVersion", 2);
    }

    public StrangerListRequest(int gameId, boolean overwrite) {
        this(gameId);
        // Runs after this(gameId), so the params are already built. overwrite only affects the
        // storage calls in onNetEnd.
        this.overwrite = overwrite;
    }


    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // A 0 id means the constructor could not read the account, so nothing is stored or
        // deleted.
        if (userId == 0) {
            return 0;
        }
        //若新接口返回的结果与上次完全一致，则不保存
        if (data != null) {
            // Putting categoryId in the key means the same JSON under a different category is not
            // treated as a repeat. For example, category "a" and data {"x":1} give "a", a newline,
            // then {"x":1}.
            String newResponse = categoryId + "\n" + data.toString();
            if (!TextUtils.isEmpty(lastResponse) && newResponse.equals(lastResponse)) {
                Log.d("FRIEND_TEST", "陌生人：与上次结果一致返回");
                return 0;
            }
            // This is stored before result and returnCode are checked, so a later identical
            // response is skipped even if this one was not processed.
            lastResponse = newResponse;
        }

        Log.d("FRIEND_TEST", "陌生人：请求");
        if (result == 0 && returnCode == 0) {
            List<AppContact> appContactList = new ArrayList<>();
            List<AppFriendShip> appFriendShipList = new ArrayList<>();
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    // Entries that are not objects, or that initFromJson rejects, are skipped, but
                    // i still counts them. f_order therefore keeps each entry's position in the
                    // list: with three entries where the second is rejected, the saved orders are
                    // 0 and 2.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            AppContact appContact = AppContact.initFromJson(item);
                            if (appContact != null) {
                                appContactList.add(appContact);

                                AppFriendShip appFriendShip = new AppFriendShip();
                                appFriendShip.f_belongToUserId = userId;
                                appFriendShip.f_order = i;
                                // Each row links the listed contact to the current user with type
                                // 1 and its list position.
                                appFriendShip.f_type = 1;
                                appFriendShip.f_userId = appContact.f_userId;
                                appFriendShipList.add(appFriendShip);
                            }
                        }
                    }
                }
            }
            // When a list is empty, its storage call is skipped.
            if (appContactList.size() > 0) {
                AppContactStorage.getInstance().addOrUpdateList(appContactList, overwrite);
            }

            if (appFriendShipList.size() > 0) {
                AppFriendShipStorage.getInstance().addOrUpdateList(appFriendShipList, overwrite);
            }

            //将当前全量的陌生人数据与之前对比,筛选出不存在的进行删减
            Set<String> userIdSet = new HashSet<>();
            List<AppFriendShip> deleteList = new ArrayList<>();
            for (AppFriendShip appFriendShip : appFriendShipList) {
                // A key joins the listed user id and the owner id with an underscore, so 42 and 7
                // give "42_7". Any stored row whose key is not in this set is deleted below.
                String key = appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId;
                userIdSet.add(key);
            }

            // Every row the manager returns for this userId is checked against the reply. A
            // successful reply with an empty list therefore deletes all of them.
            List<AppFriendShip> appFriendShipList1 = AppFriendShipManager.getInstance().getAppStrangerByUserId(userId);
            for (AppFriendShip appFriendShip : appFriendShipList1) {
                String key = appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId;
                if(!userIdSet.contains(key)) {
                    deleteList.add(appFriendShip);
                }
            }

            if (deleteList.size() > 0) {
                AppFriendShipStorage.getInstance().delList(deleteList, overwrite);
            }
            //兼容新版关注
            if (GameManager.getInstance().isNewCommon()) {
                // Each kept contact becomes a CommunityFriend with game id 1002, role id 0 and
                // this request's categoryId.
                List<CommunityFriend> communityFollows = new ArrayList<>(appContactList.size());
                for (int i = 0; i < appContactList.size(); i++) {
                    AppContact item = appContactList.get(i);
                    CommunityFriend follow = new CommunityFriend(item.f_userId);
                    follow.categoryId = categoryId;
                    follow.gameId = 1002;
                    follow.roleId = 0L;
                    follow.appContact = item;
                    communityFollows.add(follow);
                }

                // The delete runs before saveAll and matches the same game, role and category
                // values as the new rows, so the saved rows replace the ones for this category.
                QueryBuilder query = QueryBuilder.where("gameId", "=", 1002).and("roleId", "=", 0).and("categoryId", "=", categoryId);
                EntityManager<CommunityFriend> entityManager = CommunityFriend.getEntityManager();
                entityManager.delete(query);
                entityManager.saveAll(communityFollows);
            }
        }
        // Returns 0 on every path, including skipped and failed replies.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/strangers";
    }
}
