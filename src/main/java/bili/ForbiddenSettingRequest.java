/*
 * Network request for "/game/getforbiddensetting": roleId, type and gameId go into the map that
 * getRequestParams returns, and onNetEnd returns 0 without reading the response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ForbiddenSettingRequest extends LegacyNetScene {

    private Map<String, Object> params;

    public ForbiddenSettingRequest(long roleId, int type, int gameId) {
        params = new HashMap<>();
        // roleId is boxed as a Long; type and gameId are boxed as Integer.
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("gameId", gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getforbiddensetting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int reqSeq, int errType, String errCode, JSONObject resp) {
        return 0;
    }
}
