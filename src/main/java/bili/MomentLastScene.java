/*
 * Requests the latest moment of a friend for a game and scene, sending a parameter map built once
 * in the constructor.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentLastScene extends LegacyNetScene {

    private HashMap<String, Object> params = new HashMap<>();

    public MomentLastScene(int gameId, long friendUserId, int scene) {
        // Delegates with apiVersion 0, which leaves apiVersion out of the request.
        this(gameId, friendUserId, scene, 0);
    }

    public MomentLastScene(int gameId, long friendUserId, int scene, int apiVersion) {
        params.put("gameId", gameId);
        params.put("scene", scene);
        params.put("friendUserId", friendUserId);
        // Only positive versions are sent; zero or a negative value omits the key.
        if (apiVersion > 0) {
            params.put("apiVersion", apiVersion);
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getlastmoment";
    }

    @Override
    protected int onNetEnd(int result, int retCode, String msg, JSONObject data) {
        // Returns 0 whatever the server answers.
        return 0;
    }
}
