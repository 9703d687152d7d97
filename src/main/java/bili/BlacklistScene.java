/*
 * Requests the current user's blacklist from the server and mirrors it into local storage. The
 * constructor fixes the request parameters, and getRequestParams hands them to the base scene.
 * onNetEnd handles the reply in order: it drops a reply identical to the previous one, then
 * upserts each listed contact along with a type-2 relation owned by the current user. Next it
 * deletes stored blacklist relations that are absent from the reply, and when new-common mode is
 * on it rebuilds the community-friend rows for categoryId.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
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

public class BlacklistScene extends LegacyNetScene {
    /**
     * Static, so it is shared by all instances: a reply equal to the one seen by any earlier
     * BlacklistScene is skipped.
     */
    private static String lastResult = null;
    /**
     * Must be set before the reply arrives when new-common mode is on, because it both tags the
     * new community-friend rows and selects the old ones to delete.
     */
    public String categoryId;
    private Map<String, Object> requestParams = new HashMap();
    private long userId;

    public BlacklistScene(int gameId) {
        try {
            // If the account info or its userId can't be read or parsed, the exception is
            // swallowed and userId stays 0; that 0 is then sent and used as the owner of every
            // relation.
            this.userId = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId).longValue();
        } catch (Exception e) {
        }
        this.requestParams.put("userId", Long.valueOf(this.userId));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("apiVersion", Integer.valueOf(2));
    }

    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    protected int onNetEnd(int errCode, int businessCode, String errMsg, JSONObject resp) {
        if (resp != null) {
            String respText = resp.toString();
            // The text is stored before errCode is checked, so an error reply is remembered too,
            // and a later identical reply is skipped.
            if (!TextUtils.isEmpty(lastResult) && respText.equals(lastResult)) {
                Log.e("FRIEND_TEST", "黑名单：与上次结果一致返回");
                return 0;
            }
            lastResult = respText;
        }
        Log.d("FRIEND_TEST", "黑名单：请求");
        if (errCode == 0 && businessCode == 0) {
            int i;
            List<AppContact> tmpList = new ArrayList();
            List<AppFriendShip> relaList = new ArrayList();
            JSONObject dataObj = resp.optJSONObject("data");
            if (dataObj != null) {
                JSONArray jsonArray = dataObj.optJSONArray("list");
                if (jsonArray != null) {
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject friendItem = jsonArray.optJSONObject(i);
                        if (friendItem != null) {
                            AppContact appContact = AppContact.initFromJson(friendItem);
                            if (appContact != null) {
                                tmpList.add(appContact);
                                AppFriendShip appFriendShip = new AppFriendShip();
                                appFriendShip.f_belongToUserId = this.userId;
                                // f_order keeps the index in the server array, so skipped items
                                // leave gaps: with a null entry at index 1, the next contact gets
                                // order 2.
                                appFriendShip.f_order = i;
                                appFriendShip.f_type = 2;
                                appFriendShip.f_userId = appContact.f_userId;
                                relaList.add(appFriendShip);
                            }
                        }
                    }
                }
            }
            if (tmpList.size() > 0) {
                AppContactStorage.getInstance().addOrUpdateList(tmpList);
            }
            if (relaList.size() > 0) {
                AppFriendShipStorage.getInstance().addOrUpdateList(relaList);
            }
            // Keys are contact id, underscore, owner id, e.g. 42_7. Any stored blacklist relation
            // whose key isn't in this set is deleted, so an empty list in the reply clears the
            // user's stored blacklist.
            Set<String> keyExtractors = new HashSet();
            List<AppFriendShip> removeRelaList = new ArrayList();
            for (AppFriendShip friendShip : relaList) {
                keyExtractors.add(friendShip.f_userId + "_" + friendShip.f_belongToUserId);
            }
            for (AppFriendShip friendShip2 : AppFriendShipManager.getInstance().getAppBlacklistByUserId(this.userId)) {
                if (!keyExtractors.contains(friendShip2.f_userId + "_" + friendShip2.f_belongToUserId)) {
                    removeRelaList.add(friendShip2);
                }
            }
            if (removeRelaList.size() > 0) {
                AppFriendShipStorage.getInstance().delList(removeRelaList);
            }
            if (GameManager.getInstance().isNewCommon()) {
                List<CommunityFriend> list = new ArrayList(tmpList.size());
                for (i = 0; i < tmpList.size(); i++) {
                    AppContact appContact2 = tmpList.get(i);
                    CommunityFriend favorite = new CommunityFriend(appContact2.f_userId);
                    favorite.categoryId = this.categoryId;
                    favorite.gameId = 1002;
                    favorite.roleId = 0L;
                    favorite.appContact = appContact2;
                    list.add(favorite);
                }
                // The condition matches the same game, role and category values set on each new
                // row, so the delete removes exactly the set that saveAll then rewrites.
                QueryBuilder condition = QueryBuilder.where("gameId", "=", 1002).and("roleId", "=", Integer.valueOf(0)).and("categoryId", "=", this.categoryId);
                EntityManager<CommunityFriend> entityManager = CommunityFriend.getEntityManager();
                // Replace the cached blacklist entries for this category
                entityManager.delete(condition);
                entityManager.saveAll(list);
            }
        }
        // Returns 0 on every path, including errors and duplicate replies.
        return 0;
    }

    public String getSceneCmd() {
        return "/user/blacklist";
    }
}
