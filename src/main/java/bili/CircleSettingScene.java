/*
 * Builds the "/circle/setting" request for one circle. The circle id is always sent under the key
 * "cleId", together with a game id.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleSettingScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleSettingScene(long circleId) {
        params.put("cleId", circleId);
        // Without an explicit game id, the account manager's current game id is sent.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    public CircleSettingScene(long circleId, int gameId) {
        params.put("cleId", circleId);
        // Game ids below 1 fall back to the current game, so 0 or -1 sends the current game's id,
        // while 3 is sent as 3.
        params.put("gameId", gameId < 1 ? AccountMgr.getInstance().getCurrentGameId() : gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/circle/setting";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
