package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one page of recommended moments, sent as /moment/recommendmomentlist (command
 * inferred from the moment module's names). The page follows lastId / lastFeedTime (0 for the
 * first page); readIds ("|"-joined) are moments already read that the server leaves out; page and
 * lastFlag are the recommendation cursor the previous reply gave, adNextIndex the next ad to look
 * for.
 */
public class RecommendFeedListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RecommendFeedListScene(int gameId, int loadedCount, long lastId, long lastFeedTime, String readIds,
                                  String page, String lastFlag, int adNextIndex) {
        params.put("gameId", gameId);
        params.put("loadedCount", loadedCount);
        params.put("lastId", lastId);
        params.put("lastFeedTime", lastFeedTime);
        params.put("readIds", readIds);
        params.put("page", page);
        params.put("lastFlag", lastFlag);
        params.put("adNextIndex", adNextIndex);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/recommendmomentlist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The list adapter reads the reply.
        return 0;
    }
}
