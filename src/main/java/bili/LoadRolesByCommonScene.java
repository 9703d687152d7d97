/*
 * Network scene for /game/loadrolesbycommon sending a string key and a user id; onNetEnd ignores
 * the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadRolesByCommonScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public LoadRolesByCommonScene(String key, long userId) {
        // The key argument is sent under the parameter name uin.
        params.put("uin", key);
        params.put("userId", userId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadrolesbycommon";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
