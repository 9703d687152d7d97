/*
 * Builds a network request for the "/user/adjustavatar" command. The constructor stores the user
 * id and avatars string in a map, and getRequestParams returns that same map. onNetEnd ignores the
 * reply and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustAvatarScene extends com.tencent.gamehelper.netscene.LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public AdjustAvatarScene(String userId, String avatars) {
        requestParams.put("userId", userId);
        requestParams.put("avatars", avatars);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/adjustavatar";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
