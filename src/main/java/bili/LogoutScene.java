/*
 * Sends "/user/logout" with the user id and token read from AccountHelper when the scene is
 * constructed, so a later change to either is not reflected; the response is ignored.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class LogoutScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public LogoutScene() {
        requestParams.put("userId", AccountHelper.getUserId());
        requestParams.put("token", AccountHelper.getToken());
    }

    @Override
    public String getSceneCmd() {
        return "/user/logout";
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
