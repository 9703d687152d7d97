/*
 * Asks the server at /moment/delmoment to delete moments of one game, sending the ids as a JSON
 * array string. After a successful reply it removes each moment from local feed storage, posts a
 * deletion event per id and shows a success toast; on failure it shows the server's message.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class DeleteMomentScene extends LegacyNetScene {
    private long[] momentIds;
    protected Map<String, Object> params = new HashMap<>();

    public DeleteMomentScene(int gameId, long... ids) {
        String momentIdsStr = null;
        // Ids {3, 7} become "[3,7]"; a null varargs array sends a null momentIds value and skips
        // all local deletion later.
        if (ids != null) {
            JSONArray momentIdsArr = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                momentIdsArr.put(ids[i]);
            }
            momentIdsStr = momentIdsArr.toString();
        }
        this.momentIds = ids;
        params.put("gameId", gameId);
        params.put("momentIds", momentIdsStr);
    }

    @Override
    public String getSceneCmd() {
        return "/moment/delmoment";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Local deletion runs only when both result codes are 0. Otherwise the server message msg is
        // shown.
        if (result == 0 && returnCode == 0 && momentIds != null) {
            for (int i = 0; i < this.momentIds.length; i++) {
                long momentId = this.momentIds[i];
                FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
                if (feedItem != null) {
                    FeedStorage.getInstance().del(feedItem, false);
                }
                // Posted for every id, even one with no local feed item.
                EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, Long.valueOf(momentId));
            }
            TGTToast.showToast(StringIds.delete_success);
            return 0;
        }
        // A null msg is shown as the text "null".
        TGTToast.showToast("" + msg);
        // Both outcomes return 0, so the caller sees no difference in the return value.
        return 0;
    }
}
