/*
 * Network scene that sends the given userId to the /game/getgameclock command. The parameter map
 * is built once in the constructor, and onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameClockScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GameClockScene(String userId) {
        params.put("userId", userId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgameclock";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int code, int status, String errmsg, JSONObject data) {
        return 0;
    }
}
