/*
 * Requests one page of a friend's news for a game. The constructor fills the gameId, friendUserId
 * and page parameters, and onNetEnd returns 0 without reading the response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class UserNewsScene extends LegacyNetScene {
    private HashMap<String, Object> requestParams = new HashMap<>();

    public UserNewsScene(int gameId, long friendUserId, int page) {
        this.requestParams.put("gameId", gameId);
        this.requestParams.put("friendUserId", friendUserId);
        this.requestParams.put("page", page);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getusernews";
    }

    @Override
    protected int onNetEnd(int errCode, int returnCode, String errMsg, JSONObject response) {
        return 0;
    }
}
