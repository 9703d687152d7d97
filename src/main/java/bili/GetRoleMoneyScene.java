/*
 * Network scene for the /game/getrolemoney command that sends the game id as its only request
 * parameter.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetRoleMoneyScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetRoleMoneyScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getrolemoney";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        // Passes the error code back unchanged, unlike the other scenes here, which return 0; the
        // JSON body is not read.
        return errCode;
    }
}
