/*
 * Builds a request for the "/live/chargeconfig" command that carries a single gameId parameter,
 * while the response handler does nothing with the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargeConfigNetScene extends LegacyNetScene {
    /**
     * The constructor fills this map and getRequestParams hands it back as it is, so the request
     * carries only gameId.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/live/chargeconfig";
    }

    public ChargeConfigNetScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected int onNetEnd(int errCode, int type, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
