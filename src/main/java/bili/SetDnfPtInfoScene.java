/*
 * Builds request parameters for the /game/setdnfmobileptinfo command from userId and oper, with an
 * optional value. onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetDnfPtInfoScene extends LegacyNetScene {

    Map<String, Object> request = new HashMap<String, Object>();

    public SetDnfPtInfoScene(String userId, String action, long time) {
        request.put("userId", userId);
        request.put("oper", action);
        // value is the time only for "lastTime" with a positive time, and 1 for "install"; any
        // other action sends no value.
        if (time > 0 && "lastTime".equals(action)) {
            request.put("value", time);
        }
        if ("install".equals(action)) {
            request.put("value", 1);
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return request;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseData) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setdnfmobileptinfo";
    }
}
