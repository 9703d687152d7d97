package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The nearby player recommended to the user in a game. The reply's data is the player (as
 * Contact.parseFromRecommendUser reads it) with "distance", "nextTime" (seconds before the next
 * poll, 0 for none) and "countDown", which the caller reads.
 */
public class RecommendUsersScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RecommendUsersScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getrecommenduser";
    }

    @Override
    protected int onNetEnd(int result, int errorCode, String errorMsg, JSONObject json) {
        return 0;
    }
}
