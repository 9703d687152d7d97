/*
 * Sends "/user/setusergameview" with userId, recordId under "gameId" and model under "gameIdList";
 * the reply is ignored.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class SetUserGameViewScene extends LegacyNetScene {

    public SetUserGameViewScene(long userId, int recordId, String model) {
        params.put("userId", userId);
        params.put("gameId", recordId);
        params.put("gameIdList", model);
    }

    /**
     * Field initializers run before the constructor body, so params already exists when the
     * constructor fills it.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setusergameview";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject data) {
        return 0;
    }
}
