/*
 * Sends a /moment/del request carrying game, user, moment and cleId parameters. On success it
 * removes the moment from FeedStorage if FeedManager still holds it, then posts a delete event
 * carrying the id and shows a success toast. Any error only shows the server message.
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

public class DeleteMomentScene2 extends LegacyNetScene {
    protected Map<String, Object> requestParams;

    public DeleteMomentScene2(int gameId, long userId, long momentId) {
        // Delegates with a cleId of 0.
        this(gameId, userId, 0, momentId);
    }

    public DeleteMomentScene2(int gameId, long userId, long cleId, long momentId) {
        requestParams = new HashMap<>();
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("momentId", momentId);
        requestParams.put("cleId", cleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/del";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObject) {
        if (0 == errType && 0 == errCode) {
            // Both constructors store momentId as a boxed long, so this cast unboxes the same
            // value back.
            long momentId = (long) requestParams.get("momentId");
            FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
            // The moment may not be in FeedManager; the event and toast still follow.
            if (null != feedItem) {
                FeedStorage.getInstance().del(feedItem, false);
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, momentId);
            TGTToast.showToast(StringIds.deleteSuccess);
        } else {
            // Concatenating with an empty string shows the text "null" when errMsg is null,
            // instead of passing null on.
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
