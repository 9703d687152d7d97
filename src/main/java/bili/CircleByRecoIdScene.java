/*
 * Network scene for the "/moment/circlesbyrecoid" command. The constructor fills a parameter map
 * with the game id and recommendation id, and getRequestParams hands that same map back. onNetEnd
 * returns 0 whatever the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleByRecoIdScene extends LegacyNetScene {

    private Map<String, Object> params;

    public CircleByRecoIdScene(int gid, long recoId) {
        this.params = new HashMap<>();
        params.put("gameId", gid);
        params.put("recoId", recoId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/circlesbyrecoid";
    }

    /**
     * The response, error code and message are all ignored, so callers get no parsed data from
     * this scene.
     */
    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
