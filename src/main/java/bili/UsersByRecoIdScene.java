/*
 * Network scene for /moment/usersbyrecoid that sends gameId, recoId and lastIndex set by its
 * constructor. onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UsersByRecoIdScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UsersByRecoIdScene(int gameId, int recoid, int lastIndex) {
        params.put("gameId", gameId);
        // The key is spelled recoId, while the parameter is recoid.
        params.put("recoId", recoid);
        params.put("lastIndex", lastIndex);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns the live map, not a copy.
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/usersbyrecoid";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        return 0;
    }
}
