package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for the ids of the circles a user joined in a game; "data" of the answer is the id array.
 */
public class JoinedCirclesRequest extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public JoinedCirclesRequest(int gameId, String userId) {
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/myjoinedids";
    }

    @Override
    protected int onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
