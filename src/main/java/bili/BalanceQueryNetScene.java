package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/live/balance": the live room balance of the current user in a game. The reply carries it as data.balance.
 */
public class BalanceQueryNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public BalanceQueryNetScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/live/balance";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The callers read the reply from their callbacks.
        return 0;
    }
}
