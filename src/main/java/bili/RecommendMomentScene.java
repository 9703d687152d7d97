/*
 * Network request for the "/moment/recommendmoment" command that carries user, game and moment ids
 * plus a recommend flag. Its reply handler ignores the data and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class RecommendMomentScene extends LegacyNetScene {

    /**
     * Filled once by the constructor and returned unchanged for each request.
     */
    private Map<String,Object> params = new HashMap<>();

    public RecommendMomentScene(long userId, long gameId, long momentId, boolean isRecommend) {
        params.put("userId", userId);
        params.put("momentId", momentId);
        params.put("gameId", gameId);
        // The boolean is sent as 1 for recommend and 0 otherwise.
        params.put("isRecommend", isRecommend ? 1 : 0);
    }

    @Override
    protected Map<String,Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/recommendmoment";
    }

    @Override
    protected int onNetEnd(int cmdId, int code, String errMsg, JSONObject dataJson) {
        return 0;
    }

}
