/*
 * Network scene for "/game/getgameeventlist" whose request carries gameId and a page number;
 * onNetEnd ignores the response and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GameEventListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public GameEventListScene(int gameId, int page) {
        super();
        this.params.put("gameId", gameId);
        // The caller's page is zero-based and is sent one-based: page 0 is requested as 1.
        this.params.put("page", page+1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgameeventlist";
    }

    @Override
    protected int onNetEnd(int commandId, int sceneId, String errMsg, JSONObject responseJSON) {
        return 0;
    }
}
