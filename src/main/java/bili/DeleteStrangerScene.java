/*
 * Sends the delete-stranger request for the signed-in account and updates local state on success.
 * The constructor takes the user id from AccountMgr's account info. onNetEnd removes the cached
 * friendship record. If both gameItem and category are given, it then deletes matching community
 * friend rows and posts ON_DEL_FRIEND. If only the game is given, it re-requests the stranger list
 * in the background and posts ON_DEL_STRANGER. Failures show the server message as a toast.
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

public class DeleteStrangerScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    private long selfUserId;
    private long friendUserId;
    private GameItem gameItem;
    private ContactCategory category;

    /**
     * Without a game or category, a success only drops the cached friendship and posts no event.
     */
    public DeleteStrangerScene(long friendId) {
        this(friendId, null, null);
    }

    public DeleteStrangerScene(long friendId, GameItem gameItem, ContactCategory category) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // selfUserId holds the account id as a long for the friendship lookup in onNetEnd, while
        // the request carries account.userId as it is.
        selfUserId = Long.valueOf(account.userId);
        friendUserId = friendId;
        requestParams.put("userId", account.userId);
        requestParams.put("friendUserId", friendId);
        this.gameItem = gameItem;
        this.category = category;

    }

    @Override
    public String getSceneCmd() {
        return "/user/delstranger";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject result) {
        // Both codes must be zero to count as success; otherwise only errMsg is shown, and + ""
        // turns a null message into the text null.
        if (errCode == 0 && errType == 0) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(friendUserId, selfUserId);
            if (ship != null) {
                AppFriendShipStorage.getInstance().del(ship, true);
            }
            if (gameItem != null && category != null) {
                // Matches this friend's rows in the given game and category with roleId 0.
                QueryBuilder queryBuilder = QueryBuilder.where("gameId", "=", gameItem.f_gameId).and("roleId", "=", 0)
                        .and("categoryId", "=", category.categoryId).and("userId", "=", friendUserId);
                CommunityFriend.getEntityManager().delete(queryBuilder);
                TLog.d("DeleteStrangerScene", "delate app stranger success: gameId=" + gameItem.f_gameId);

                EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, friendUserId);
            } else if (gameItem != null) {
                StrangerListRequest request = new StrangerListRequest(gameItem.f_gameId);
                SceneCenter.getInstance().sendInBackground(request);

                EventCenter.getInstance().postEventWithData(EventId.ON_DEL_STRANGER, friendUserId);
            }
        } else {
            TGTToast.showToast(errMsg + "");
        }
        return 0;
    }
}
