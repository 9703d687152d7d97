package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one circle's head info (name, icon, member and visit counts, location, netbar id),
 * sent as /circle/info (command inferred from the circle module's other scenes). The reply's data
 * is read by the caller's callback (CircleHead.bindCircleInfo).
 */
public class CircleInfoScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleInfoScene(int gameId, long cleId) {
        params.put("gameId", gameId);
        params.put("cleId", cleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/info";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
