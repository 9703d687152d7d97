/*
 * Network request that sends a like or unlike to /moment/like and, on success, mirrors the change
 * into the cached feed item. The constructor boxes every argument into the request map, and
 * onNetEnd reads the same entries back to apply the like, persist the item and post a feed-like
 * event. On failure only the server message is shown.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeScene extends LegacyNetScene {
    protected Map<String, Object> requestParams;
    private String source;

    public LikeScene(int gameId, long userId, String source, long roleId, long momentId, int type) {
        this.requestParams = new HashMap<>();
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("type", Integer.valueOf(type));
        this.source = source;
    }

    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    protected int onNetEnd(int respond_Error_Code, int returnCode, String msg, JSONObject data) {
        if (respond_Error_Code == 0 && returnCode == 0) {
            // These casts rely on the types boxed in the constructor; changing one put without the
            // matching read throws ClassCastException.
            long roleId = ((Long) this.requestParams.get("roleId")).longValue();
            Object userIdValue = this.requestParams.get("userId");
            long userId = 0;
            // userId is accepted as a Long or as a String parsed through NumberUtil; any other
            // type leaves 0.
            if (userIdValue instanceof Long) {
                userId = ((Long) userIdValue).longValue();
            } else if (userIdValue instanceof String) {
                userId = NumberUtil.parseLongOrZero(String.valueOf(userIdValue));
            }
            long momentId = ((Long) this.requestParams.get("momentId")).longValue();
            FeedItem itemById = FeedManager.getInstance().getItemById(momentId);
            // A moment missing from the FeedManager cache is skipped, so nothing is stored or
            // posted.
            if (itemById == null) {
                return 0;
            }
            itemById.addOrRemoveLike(((Integer) this.requestParams.get("type")).intValue(), userId, roleId, this.source);
            FeedStorage.getInstance().addOrUpdate(itemById, false);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LIKE_MOD, itemById);
            return 0;
        }
        // On failure msg is shown as a toast.
        TGTToast.showToast(msg);
        return 0;
    }

    public String getSceneCmd() {
        return "/moment/like";
    }
}
