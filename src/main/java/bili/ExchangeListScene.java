/*
 * Describes a network request to "/game/getexchangelist" that carries gameId and lastIndex, both
 * fixed in the constructor.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeListScene extends LegacyNetScene {

    /**
     * This map is built once and returned as-is by getRequestParams.
     */
    private Map<String, Object> params = new HashMap();

    public ExchangeListScene(int gameId, int lastIndex) {
        params.put("gameId", Integer.valueOf(gameId));
        params.put("lastIndex", Integer.valueOf(lastIndex));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getexchangelist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject) {
        // Returns errType unchanged and never reads errCode, errMsg or the response JSON.
        return errType;
    }
}
