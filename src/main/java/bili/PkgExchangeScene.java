package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/game/exchange": exchanges an amount of received red packet money of a role for game items.
 */
public class PkgExchangeScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgExchangeScene(int gameId, long roleId, int value) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("value", value);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/exchange";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The callers read the reply from their callbacks.
        return 0;
    }
}
