/*
 * Builds a network request for the "/game/getdnfmobileptinfo" command with a single userId
 * parameter. The response handler reads nothing from the reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests the DNF mobile pt info of a user.
 */
public class DnfMobilePtInfoScene extends LegacyNetScene {

    Map<String, Object> requestParams;

    public DnfMobilePtInfoScene(String userId) {
        requestParams = new HashMap<>();
        requestParams.put("userId", userId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getdnfmobileptinfo";
    }

    /**
     * Returns 0 whatever errCode or response body arrives, so no result from the reply is parsed
     * or stored here.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String msg, JSONObject jResp) {
        return 0;
    }
}
