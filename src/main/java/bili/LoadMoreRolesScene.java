/*
 * Describes a request to the /game/loadmorerolesbycommon command carrying uin, userId and gameId;
 * onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadMoreRolesScene extends LegacyNetScene {
    /**
     * Filled once by the constructor and handed out as is by getRequestParams.
     */
    private Map<String, Object> params = new HashMap<>();

    public LoadMoreRolesScene(String uin, long userId, int gameId) {
        params.put("uin", uin);
        params.put("userId", userId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadmorerolesbycommon";
    }

    @Override
    protected int onNetEnd(int code, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
