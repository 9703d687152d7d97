/*
 * Requests /near/getusercard for one friend in one game, with both ids in a map built once by the
 * constructor; the reply is ignored and onNetEnd returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class UserCardScene extends LegacyNetScene {
    private HashMap<String, Object> params;

    /**
     * friendUserId and gameId are boxed explicitly.
     */
    public UserCardScene(long friendUserId, int gameId) {
        this.params = new HashMap<>();
        this.params.put("friendUserId", Long.valueOf(friendUserId));
        this.params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The same map instance is returned on every call, so edits made by a caller stay in the
        // request.
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getusercard";
    }

    @Override 
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
