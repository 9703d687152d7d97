/*
 * Network scene for the /near/delimage command that sends an index and a game id. Both values are
 * boxed into the map that getRequestParams returns, and onNetEnd discards the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearImageDeleteScene extends LegacyNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public NearImageDeleteScene(int index, int gameId) {
        this.params.put("index", Integer.valueOf(index));
        params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/delimage";
    }

    @Override
    protected int onNetEnd(int sceneError, int opError, String errMsg, JSONObject object) {
        return 0;
    }
}
