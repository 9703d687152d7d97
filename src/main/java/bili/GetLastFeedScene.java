/*
 * Requests the latest feed for a game: the constructor stores gameId and scene in a map that
 * getRequestParams returns for the command path given by getSceneCmd.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GetLastFeedScene extends LegacyNetScene {
    private HashMap<String, Object> params;

    public GetLastFeedScene(int gameId, int scene) {
        super();
        params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("scene", scene);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getlastfeed";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
