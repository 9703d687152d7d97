/*
 * Requests /game/allrolelist for one friend, sending friendUserId as given, including null; the
 * reply is ignored and onNetEnd always returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class FriendRoleListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FriendRoleListScene(String friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The same map is returned on every call.
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/allrolelist";
    }

    @Override 
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
