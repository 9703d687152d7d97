/*
 * Sends a request to remove one user from the current account's blacklist and cleans up local data
 * when it succeeds. The constructors fill the request parameters from the platform account and the
 * target user id. The scene framework reads these through getRequestParams and hands the result to
 * onNetEnd. On success the matching stored blacklist entries are deleted; when a game and category
 * were given, the matching community friend rows are also removed and a delete-friend event is
 * posted. On failure the error text is shown as a toast.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteBlackListScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Parsed from the account's id string, so a non-numeric id makes Long.valueOf throw
     * NumberFormatException.
     */
    private long userId;
    private long friendUserId;//黑名单userId
    private GameItem gameItem;
    private ContactCategory category;

    public DeleteBlackListScene(long friendUserId) {
        // This form passes no game or category, so onNetEnd stops after cleaning the local
        // blacklist.
        this(friendUserId, null, null);
        requestParams.put("friendUserId", friendUserId);
    }

    public DeleteBlackListScene(long friendUserId, GameItem gameItem, ContactCategory category) {
        // The account info is dereferenced directly, so it must not be null when the scene is
        // built.
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        this.userId = Long.valueOf(account.userId);
        this.friendUserId = friendUserId;
        this.requestParams.put("userId", account.userId);
        this.requestParams.put("friendUserId", friendUserId);
        this.gameItem = gameItem;
        this.category = category;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delblacklist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject customData) {
        if (errCode == 0 && errSubCode == 0) {
            //更新应用黑名单
            for (AppFriendShip appFriendShip : AppFriendShipManager.getInstance().getAppBlacklistByUserId(userId)) {
                if (appFriendShip.f_userId == friendUserId) {
                    AppFriendShipStorage.getInstance().del(appFriendShip, true);
                }
            }

            if (gameItem == null || category == null)
                return 0;

            //app黑名单删除通知
            QueryBuilder queryBuilder;
            // A row is deleted only if it matches all four fields: this game, role id 0, the given
            // category and the removed user.
            queryBuilder = QueryBuilder.where("gameId", "=", gameItem.f_gameId)
                    .and("roleId", "=", 0)
                    .and("categoryId", "=", category.categoryId)
                    .and("userId", "=", friendUserId);
            CommunityFriend.getEntityManager().delete(queryBuilder);
            TLog.d("DeleteBlackListScene", "delate app black list success: gameId=" + gameItem.f_gameId);
            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, friendUserId);
            return 0;
        } else {
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }


}
