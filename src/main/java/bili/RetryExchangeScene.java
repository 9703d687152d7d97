/*
 * Asks the server to retry an exchange order for a game role, sending the game id, role id and
 * order id from a map built once.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RetryExchangeScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();
    public RetryExchangeScene(int gameId,long roleId,String orderId){
        params.put("gameId",gameId);
        params.put("roleId",roleId);
        params.put("orderId",orderId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/retryexchange";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Passes the network result code back unchanged as this scene's outcome.
        return result;
    }
}
