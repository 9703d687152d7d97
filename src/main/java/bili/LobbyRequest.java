package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for a game's moment lobby: its tag tabs ("list") and what its header suggests.
 */
public class LobbyRequest extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public LobbyRequest(int gameId) {
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/lobby";
    }

    @Override
    protected int onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
