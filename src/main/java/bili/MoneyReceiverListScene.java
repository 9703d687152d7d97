/*
 * Builds the request for the /game/getmoneyreceiverlist command from the role id, game id, money
 * id and lastIndex, all fixed at construction. LegacyNetScene reads the map and path through the
 * overrides, and onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyReceiverListScene
extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public MoneyReceiverListScene(long roleId, int gameId, String moneyId, int lastIndex) {
        this.params.put("roleId", roleId);
        this.params.put("gameId", gameId);
        this.params.put("moneyId", moneyId);
        this.params.put("lastIndex", lastIndex);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyreceiverlist";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
