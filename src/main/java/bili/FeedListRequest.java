package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one page of the messages about the user's moments (replies, likes), sent as
 * /moment/msglist (command inferred from the moment module's names). scene 0 asks for all of
 * them, 2 for comments only; the page starts before fromTime (0 for the first page), and
 * lastReadTime is what the first page reported, so the server can mark the unread ones.
 */
public class FeedListRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FeedListRequest(int scene, long fromTime, long lastReadTime) {
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("scene", scene);
        params.put("fromTime", fromTime);
        params.put("lastReadTime", lastReadTime);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/msglist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The list view hands the reply to MessageListAdapter.
        return 0;
    }
}
