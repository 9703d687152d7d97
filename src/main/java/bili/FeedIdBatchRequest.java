package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a batch of moments that a feed list handed on (up to ten ids, "|"-joined), sent as
 * /moment/reportfeedids (command inferred from the moment module's names).
 */
public class FeedIdBatchRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FeedIdBatchRequest(String feedIds) {
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("feedIds", feedIds);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/reportfeedids";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
