/*
 * Sends a delete-friend request for the logged-in account and, on success, removes the local
 * friendship record and posts change events. One constructor sends fromType and fromId as well.
 * Another keeps a game and category, which are used only after success to delete the matching
 * community friend row. The one-argument constructor passes null for both, which skips that step.
 * On failure the server message is shown as a toast.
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

/**
 * 删除联系人
 */
public class DeleteUserFriendScene extends LegacyNetScene {

    private long userId;
    private long friendUserId;
    private GameItem gameItem;
    private ContactCategory category;

    /**
     * Filled by the constructors and returned as is by getRequestParams.
     */
    Map<String, Object> requestParams = new HashMap<String, Object>();

    public DeleteUserFriendScene(long friendUserId, int fromType, long fromId) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The own id kept for finding the local friendship after success.
        userId = Long.valueOf(account.userId);
        this.friendUserId = friendUserId;

        requestParams.put("userId", account.userId);
        requestParams.put("friendUserId", friendUserId);
        requestParams.put("fromType", fromType);
        requestParams.put("fromId", fromId);
    }

    public DeleteUserFriendScene(long friendUserId) {
        // Null game and category skip the community friend cleanup in onNetEnd.
        this(friendUserId, null, null);
    }

    public DeleteUserFriendScene(long friendUserId, GameItem gameItem, ContactCategory category) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        userId = Long.valueOf(account.userId);
        this.friendUserId = friendUserId;

        requestParams.put("userId", account.userId);
        requestParams.put("friendUserId", friendUserId);

        this.gameItem = gameItem;
        this.category = category;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delfriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject responseContent) {
        // Only errCode 0 together with errType 0 counts as success.
        if (errCode == 0 && errType == 0) {
            // 执行数据删除
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(friendUserId, userId);
            if (ship != null) {
                AppFriendShipStorage.getInstance().del(ship, true);
                // The folder change is posted only when a local record was deleted.
                EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
            }
            // Posted on every success, even when no local record existed.
            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, friendUserId);

            if (gameItem != null && category != null) {
                // Matches rows by game id, roleId 0, category id and the friend's user id.
                QueryBuilder queryBuilder = QueryBuilder.where("gameId", "=", gameItem.f_gameId)
                        .and("roleId", "=", 0).and("categoryId", "=", category.categoryId).and("userId", "=", friendUserId);
                CommunityFriend.getEntityManager().delete(queryBuilder);
                TLog.d("DeleteFriendScene", "delate app friend success: gameId=" + gameItem.f_gameId);
            }
        } else {
            // Appending "" turns a null message into the text "null".
            TGTToast.showToast(errMsg + "");
        }
        // Returns 0 whether the request succeeded or not.
        return 0;
    }
}
