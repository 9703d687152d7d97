/*
 * Sends a request with no parameters to the server command below. It ignores the reply, and
 * onNetEnd returns 0 whatever the outcome.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.Map;

import org.json.JSONObject;

public class CheckDelUserPreScene extends LegacyNetScene {

    public CheckDelUserPreScene() {

    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/user/checkdeluserpre";
    }

    @Override
    protected int onNetEnd(int sceneResult, int errorCode, String errorMsg, JSONObject responseDatas) {
        return 0;
    }
}
