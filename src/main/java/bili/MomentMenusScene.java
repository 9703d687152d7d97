/*
 * A network scene for the /moment/menus command. The constructor stores the game id as the only
 * request parameter, and onNetEnd returns 0 without reading the response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class MomentMenusScene extends LegacyNetScene {

    private Map<String, Object> requestParams;

    public MomentMenusScene(int gameId) {
        requestParams = new HashMap<>();
        // The int is boxed, so the map holds an Integer under gameId.
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/menus";
    }

    @Override
    protected int onNetEnd(int type, int code, String message, JSONObject response) {
        return 0;
    }
}
